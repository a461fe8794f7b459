/*
 * Schedules reminder alarms and forwards them when they fire. When the device finishes booting, it
 * reads events and medication times later than now from the local database. For each one it
 * registers a wake-up alarm that targets this same receiver, carrying the item's id, title and
 * description as extras. It then asks ProfileActivity to reschedule each profile's switched-on
 * reminders. When one of those alarms fires, the intent carries no action, so its extras are
 * copied into a service intent that starts MyAlarmService. The fields are scratch state reused
 * across loop iterations and calls.
 */
package com.GarlaZo.medcard;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * receiver, разбудивший приложение
 */
public class AlarmReceiver extends BroadcastReceiver {

    //Дополнтельные атрибуты класса
    PendingIntent pendingIntent;
    Intent alarmIntent;
    Intent serviceIntent;
    int eventId, medication;
    String  title, description, checked;
    private SQLiteDatabase database;
    private MedcardDbHelper dbHelper;

    //---------------------------------
    //Метод обработки интента,
    //инициализация сервиса/уведомления
    //---------------------------------
    @Override
    public void onReceive(Context context, Intent intent) {

        // Only intents without an action are forwarded; those with any action other than boot
        // completion are ignored.
        if(intent.getAction()!=null) {
            if (intent.getAction().equals("android.intent.action.BOOT_COMPLETED")) {

                // This zero-padded, year-first format makes text order match time order, so the
                // queries can compare the stored strings with the current time directly.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm");
                String datecur = formatter.format(new Date());
                dbHelper = new MedcardDbHelper(context);
                database = dbHelper.getWritableDatabase();
                Cursor event = null;
                // Only events with a non-empty date after the current minute get an alarm.
                event = database.query("Event", new String[]{"Event._id", "name", "description", "ndate"},
                        "ndate!='' AND ndate>?", new String[]{datecur}, null, null, null, null);
                if (event.moveToFirst()) {
                    do {
                        alarmIntent = new Intent(context, AlarmReceiver.class);
                        eventId = Integer.parseInt(event.getString(event.getColumnIndex("_id")));
                        alarmIntent.putExtra("id_event", eventId); //Передаем в интент id события
                        alarmIntent.putExtra("title", event.getString(event.getColumnIndex("name")).trim()); //Передаем название события
                        alarmIntent.putExtra("description", event.getString(event.getColumnIndex("description")).trim()); //Передаем описание события
                        // checked is sent as the text "true", not as a boolean.
                        alarmIntent.putExtra("checked", "true");
                        // The event id becomes the request code, so each event has its own
                        // PendingIntent; FLAG_UPDATE_CURRENT refreshes the extras of one that
                        // already exists.
                        pendingIntent = PendingIntent.getBroadcast(context, eventId, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                        String str = event.getString(event.getColumnIndex("ndate"));
                        Date date = null;
                        try {

                            // Stored dates must match the formatter's pattern to give an alarm
                            // time.
                            date = formatter.parse(str);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(date);
                        // RTC_WAKEUP uses wall-clock time and wakes the device; setting an alarm
                        // with an equal PendingIntent replaces the earlier one.
                        alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);

                    }while (event.moveToNext());
                }
                event.close();

                //reload medication reminders
                String sql1 = "select TN._id, tndate, drname, drnote from TimeNotification as TN inner join DrugTime as DT on " +
                        "TN.id_time = DT._id inner join Drug as D on " +
                        "DT.id_drug = D._id where tndate > ?";
                // Each medication time row is joined to its drug time and drug to supply the drug
                // name and note used as title and description.
                Cursor timenotif =database.rawQuery(sql1,new String[]{datecur});
                if(timenotif.moveToFirst())
                {
                    do{
                        alarmIntent = new Intent(context, AlarmReceiver.class);
                        // Offsetting the row id by 100000 gives medication alarms request codes
                        // and id_event values apart from the event ones, as long as event ids stay
                        // below that offset.
                        eventId = Integer.parseInt(timenotif.getString(timenotif.getColumnIndex("_id")))+100000;
                        alarmIntent.putExtra("id_event", eventId); //Передаем в интент id события
                        alarmIntent.putExtra("title", timenotif.getString(timenotif.getColumnIndex("drname")).trim()); //Передаем название события
                        alarmIntent.putExtra("description", timenotif.getString(timenotif.getColumnIndex("drnote")).trim()); //Передаем описание события
                        // The medication flag 1 is what later tells a fired alarm apart from an
                        // event alarm.
                        alarmIntent.putExtra("medication", 1);
                        alarmIntent.putExtra("checked", "true");
                        pendingIntent = PendingIntent.getBroadcast(context, eventId, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                        String str = timenotif.getString(timenotif.getColumnIndex("tndate"));
                        Date date = null;
                        try {

                            date = formatter.parse(str);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(date);
                        alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);

                    }while (timenotif.moveToNext());
                }
                timenotif.close();
                // The local helper is closed before the profile reminders, which use a separate
                // helper.
                dbHelper.close();

                // Reschedule the per-profile reminders that are switched on
                MainActivity.dbHelper=new MedcardDbHelper(context);
                int [] profileIds=MainActivity.dbHelper.getProfileIds();
                for(int i=0; i<profileIds.length; i++){
                    int profileId = profileIds[i];
                    int cycleReminder = MainActivity.dbHelper.getReminderState(profileId);
                    // Only a stored state of exactly 1 reschedules that reminder; the two reminder
                    // states are checked independently.
                    if (cycleReminder == 1) {
                        ProfileActivity.scheduleCycleAlarms(context, profileId);
                    }

                    int pillReminder = MainActivity.dbHelper.getSecondReminderState(profileId);
                    if (pillReminder == 1) {
                        ProfileActivity.schedulePillAlarms(context, profileId, 1);
                    }
                }
            }
        }else{
            // getInt returns 0 when the extra is absent, as it is for event alarms, so medication
            // is 0 for events and 1 for medication times.
            medication=intent.getExtras().getInt("medication");
            serviceIntent = new Intent(context, MyAlarmService.class);
            eventId = intent.getExtras().getInt("id_event");
            title = intent.getExtras().getString("title");
            description= intent.getExtras().getString("description");
            checked= intent.getExtras().getString("checked");
            serviceIntent.putExtra("id_event", eventId);
            serviceIntent.putExtra("title", title);
            serviceIntent.putExtra("description", description);
            serviceIntent.putExtra("checked", checked);
            serviceIntent.putExtra("medication", medication);
            // All five values are copied unchanged from the fired alarm into the service intent.
            context.startService(serviceIntent);
        }
    }
}
