/*
 * Cancels the reminders for the drug shown in DrugActivity, off the UI thread. For each time row
 * of the drug, it reads that time's notification rows and rewrites the PendingIntent under each
 * alarm's request code. It then deletes those notification rows, and closes the outer cursor only
 * after every time has been handled.
 */
package com.GarlaZo.medcard;

import android.app.PendingIntent;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;

class DrugAlarmCancelTask extends AsyncTask <Void, Void, Void > {
    Uri notificationUri;
    Cursor medCursor;
    int alarmId;
    Uri medUri;
    Cursor alarmCursor;
    int timeId;
    final DrugActivity activity;
    DrugAlarmCancelTask(DrugActivity activity) {
        this.activity = activity;
    }

    protected Void queryAndCancelAlarms(Void... params) {
        // This is the same "0/0/" plus drugId URI that DrugSaveTask queries, so both tasks walk
        // the same time rows.
        medUri = Uri.withAppendedPath(MedcardProvider.drugTimeUri, "0/0/"+activity.drugId);
        medCursor = activity.getContentResolver().query(medUri, new String[]{"_id","ttime"}, null, null, null);
        while(medCursor.moveToNext()){
            timeId = medCursor.getInt(medCursor.getColumnIndex("_id"));
            notificationUri = Uri.withAppendedPath(MedcardProvider.timeNotificationUri, Integer.toString(timeId));
            alarmCursor = activity.getContentResolver().query(notificationUri, new String[]{"_id"}, null, null, null);
            while (alarmCursor.moveToNext()){
                alarmId = alarmCursor.getInt(alarmCursor.getColumnIndex("_id"));
                // The request code is the notification row id plus 100000, the same value
                // DrugSaveTask uses. For example, row 12 gives 100012, so the rewrite reaches the
                // PendingIntent created for that alarm.
                alarmId += 100000;
                // replaces the extras of the scheduled alarm so that it is ignored when it fires
                Intent intent = new Intent(activity.getApplicationContext(), AlarmReceiver.class);
                intent.putExtra("medication", 1);
                intent.putExtra("id_event", alarmId);
                intent.putExtra("checked", "false");
                PendingIntent.getBroadcast(activity.getApplicationContext(), alarmId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            }
            alarmCursor.close();
            // Deletion uses the "0/" form of the notification URI and runs only after the cursor
            // over those rows is closed.
            notificationUri = Uri.withAppendedPath(MedcardProvider.timeNotificationUri, "0/" + timeId);
            activity.getContentResolver().delete(notificationUri, null, null);
        }
        medCursor.close();
        return null;
    }

    protected void finishTask(Void result){
        super.onPostExecute(result);
    }

    protected Void doInBackground(Void... params) {
        return queryAndCancelAlarms(params);
    }

    protected void onPostExecute(Void result) {
        finishTask(result);
    }

    protected void onPreExecute(){
        super.onPreExecute();
    }
}
