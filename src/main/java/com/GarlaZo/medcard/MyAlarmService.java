/*
 * Started for each alarm, posting or cancelling a notification keyed by the "id_event" extra. When
 * "checked" is "true", it picks the tap target by "medication": 0 opens the event form, 1 opens
 * the drug screen with a drug id resolved through two provider lookups, and other values open the
 * main screen. Value 3 also reschedules pill alarms from the description, read as a number. Any
 * other "checked" value cancels the notification with that same id, so one event owns at most one
 * notification.
 */
package com.GarlaZo.medcard;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.IBinder;

public class MyAlarmService extends Service{
    int startCount;
    NotificationManager notificationManager;
    Intent intent;
    int iconRes;
    Long eventId;
    Uri recordUri;
    int recordId;
    Cursor cursor;
    int drugId;
    int timeId;
    Uri timeUri;


    /**
     * Any exception from cancel is swallowed, so cancelling a notification that is not showing
     * does nothing.
     */
    public void cancelNotification(int id) {
        try {
            notificationManager.cancel(id);
        } catch (Exception e) {}
    }

    @Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	@Override
	public void onCreate() {
		super.onCreate();
		startCount = 0;
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		startCount++;
		super.onStart(intent, startId);
		// Fetched on every start, before either branch, so both notify and cancelNotification have
		// a manager.
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        int idEvent = intent.getExtras().getInt("id_event");
        int medication = intent.getExtras().getInt("medication");
        final String title = intent.getExtras().getString("title");
        final String description = intent.getExtras().getString("description");
        String checked = intent.getExtras().getString("checked");
        if (checked.compareTo("true") == 0) {
            // Default icon; medication 1 overrides it with t01 below.
            iconRes = R.drawable.m01;
            if (medication==0) {
                this.intent = new Intent(this, EventFormActivity.class);
                this.intent.putExtra("edit",1);
                eventId = Long.valueOf(idEvent);
                this.intent.putExtra("event_id",eventId);
            } else if (medication==1) {
                iconRes = R.drawable.t01;
                this.intent = new Intent(this, DrugActivity.class);
                this.intent.putExtra("edit",1);
                eventId = Long.valueOf(idEvent);
                this.intent.putExtra("event_id",eventId);
                // Drug event ids carry an offset of 100000, e.g. event 100042 gives notification
                // record 42.
                recordId = (int) (eventId-100000L);
                recordUri = Uri.withAppendedPath(MedcardProvider.timeNotificationUri, "0/" + String.valueOf(recordId));
                // Ids of an earlier start are dropped, so a missing row gives 0 as on a first start.
                timeId = 0;
                drugId = 0;
                // Two chained lookups: notification record to id_time, then drug time to id_drug;
                // an empty result leaves the id at 0, which is still sent as drug_id.
                cursor = getContentResolver().query(recordUri, new String[]{"_id", "id_time"}, null, null, null);
                if (cursor.moveToFirst()) {
                    timeId = cursor.getInt(cursor.getColumnIndex("id_time"));
                }
                cursor.close();
                timeUri = Uri.withAppendedPath(MedcardProvider.drugTimeUri, "0/" + String.valueOf(timeId));
                cursor = getContentResolver().query(timeUri, new String[]{"_id", "id_drug"}, null, null, null);
                if (cursor.moveToFirst()) {
                    drugId = cursor.getInt(cursor.getColumnIndex("id_drug"));
                }
                cursor.close();
                this.intent.putExtra("drug_id", drugId);
            } else {
                this.intent = new Intent(this,MainActivity.class);
                if (medication==3) {
                    // The description extra must hold an integer string here, since
                    // Integer.valueOf parses it.
                    ProfileActivity.schedulePillAlarms(getApplicationContext(),
                            Integer.valueOf(description).intValue(), 2);
                }
            }
            // Using idEvent as request code together with FLAG_UPDATE_CURRENT keeps one
            // PendingIntent per event, with its extras replaced on each repost.
            PendingIntent contentIntent = PendingIntent.getActivity(this,
                    idEvent, this.intent, PendingIntent.FLAG_UPDATE_CURRENT);
            Notification notification = NotificationHelper.buildNotification(getApplicationContext(),contentIntent, title, "", iconRes);
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            notification.flags |= Notification.FLAG_SHOW_LIGHTS;
            // Green LED for plain events (0), red for all other kinds; it blinks 300 ms on and
            // 1000 ms off.
            if (medication==0) {
                notification.ledARGB = 0xff00ff00;
            } else {
                notification.ledARGB = 0xffff0000;
            }
            notification.ledOnMS = 300;
            notification.ledOffMS = 1000;
            notification.defaults |= Notification.DEFAULT_SOUND;
            // Posting under idEvent replaces any earlier notification for the event and matches
            // the id cancelled in the else branch.
            notificationManager.notify(idEvent, notification);
        } else {
            cancelNotification(idEvent);

        }

		// The service is not recreated if killed, as each alarm delivers its own start intent.
		return START_NOT_STICKY;
	}

}
