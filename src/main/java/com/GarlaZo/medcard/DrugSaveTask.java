/*
 * Schedules reminder alarms for every time row of the current drug, then closes DrugActivity with
 * RESULT_OK. onPreExecute shows the progress bar and saving label and sets enabled to false, so
 * the other listeners ignore clicks. doInBackground runs saveTimes, and onPostExecute hides both
 * views, re-enables the activity and finishes it. For each time row, saveTimes steps through
 * daysView days spaced intervalView days apart from the start date. For each moment not in the
 * past, it inserts a notification row and sets an AlarmManager wake-up.
 */
package com.GarlaZo.medcard;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

class DrugSaveTask extends AsyncTask< Void, Void, Void> {
    ProgressBar progressBar;
    TextView savingText;
    Cursor medCursor;
    Uri medUri;
    int timeId;
    final DrugActivity activity;
    DrugSaveTask(DrugActivity activity) {
        super();
        this.activity = activity;
    }

    protected Void saveTimes(Void... params) {
        medUri = Uri.withAppendedPath(MedcardProvider.drugTimeUri, "0/0/"+activity.drugId);
        medCursor = activity.getContentResolver().query(medUri, new String[]{"_id","ttime"}, null, null, null);
        Calendar now = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm");
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        Date newDate = new Date();
        if (medCursor.moveToFirst()){
            do {
                int dayOffset = 0;
                timeId = medCursor.getInt(medCursor.getColumnIndex("_id"));
                // The loop bound is read from daysView on every pass, and intervalView is added
                // after each day. For example, 3 days with interval 2 give offsets 0, 2 and 4 from
                // the start date.
                for (int i = 0; i < Integer.parseInt(activity.daysView.getText().toString()); i++ ){
                    activity.calendar = Calendar.getInstance();
                    try {
                        // The start date is built from initDay, initMonth+1, initYear and the
                        // row's ttime. On a ParseException the previous newDate is kept, and that
                        // starts out as the moment the task began.
                        newDate = sdf.parse(Integer.toString(activity.initDay)+"/"+(activity.initMonth+1)+"/"+activity.initYear+" "+medCursor.getString(medCursor.getColumnIndex("ttime")));

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    activity.calendar.setTime(newDate);
                    activity.calendar.add(Calendar.DAY_OF_MONTH, dayOffset);
                    // A moment earlier than now, which is taken once before the loop, gets neither
                    // a notification row nor an alarm, but still advances dayOffset.
                    if (!activity.calendar.before(now)){
                        ContentValues timeNotificationContentValues = new ContentValues();
                        timeNotificationContentValues.put("id_time",timeId);
                        timeNotificationContentValues.put("tndate",sdf2.format(activity.calendar.getTime()));
                        // tndate is stored as yyyy/MM/dd HH:mm with padded fields, so the stored
                        // strings sort in time order.
                        Uri insertedUri = activity.getContentResolver().insert(MedcardProvider.timeNotificationUri, timeNotificationContentValues);
                        Intent intent = new Intent(activity.getApplicationContext(), AlarmReceiver.class);
                        intent.putExtra("medication", 1);
                        // Path segment 1 of the inserted URI is read as the new row id, and 100000
                        // is added to form the request code, which DrugAlarmCancelTask rebuilds to
                        // replace this alarm.
                        int alarmId = Integer.parseInt(insertedUri.getPathSegments().get(1));
                        alarmId += 100000;
                        intent.putExtra("id_event", alarmId);

                        // A database helper is opened and closed for each alarm, only to read the
                        // current profile name for the title.
                        activity.dbHelper = new MedcardDbHelper(activity.getApplicationContext());
                        String currProf = activity.dbHelper.getCurrentProfileName();
                        activity.dbHelper.close();

                        intent.putExtra("title", activity.nameView.getText().toString() +" - "+ currProf);
                        intent.putExtra("description", activity.descriptionView.getText().toString());
                        intent.putExtra("checked", "true");

                        activity.alarmIntent = PendingIntent.getBroadcast(activity.getApplicationContext(), alarmId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                        AlarmManager alarmManager = (AlarmManager)activity.getSystemService(Context.ALARM_SERVICE);
                        // RTC_WAKEUP fires at the wall-clock time and wakes the device.
                        alarmManager.set(AlarmManager.RTC_WAKEUP, activity.calendar.getTimeInMillis(), activity.alarmIntent);
                    }
                    dayOffset += Integer.parseInt(activity.intervalView.getText().toString());
                }


            } while (medCursor.moveToNext());
        }
        medCursor.close();
        return null;
    }

    protected void onSaveDone(Void result){
        super.onPostExecute(result);
        progressBar.setVisibility(View.GONE);
        savingText.setVisibility(View.GONE);
        activity.enabled = true;
        activity.setResult(Activity.RESULT_OK,new Intent());
        activity.finish();
    }

    protected Void doInBackground(Void... params) {
        return saveTimes(params);
    }

    protected void onPostExecute(Void result) {
        onSaveDone(result);
    }

    protected void onPreExecute(){
        super.onPreExecute();
        progressBar = (ProgressBar) activity.findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);
        savingText = (TextView) activity.findViewById(R.id.saving);
        savingText.setVisibility(View.VISIBLE);
        activity.enabled = false;
    }
}
