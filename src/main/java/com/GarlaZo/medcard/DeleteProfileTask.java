/*
 * Deletes one profile, the id in activity.deleteTargetId, with everything tied to it, on a
 * background thread. For each event it walks the event's drug entries, their times and each time's
 * notifications, deletes the notifications of each time, then deletes the event. After that it
 * deletes the calendar events, resets the four calendar alarms and deletes the profile row.
 * onPreExecute shows the list's progress bar; onPostExecute hides it, reports, reselects a profile
 * if needed and reloads loader 1. The intermediate URIs, cursors and ids live in activity fields
 * and are overwritten on each pass.
 */
package com.GarlaZo.medcard;

import android.app.PendingIntent;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

//Удаляет в фоне события, напоминания и сам профиль пользователя
class DeleteProfileTask extends AsyncTask<Void, Void, Void> {

    /**
     * Supplies the target id and the content resolver, and holds the scratch fields the nested
     * loops write into.
     */
    final ProfileListActivity activity;
    /**
     * Found in onPreExecute and hidden in onPostExecute; it stays null until onPreExecute has run.
     */
    ProgressBar progressBar;

    DeleteProfileTask(ProfileListActivity profileListActivity) {
        activity = profileListActivity;
    }

    // Основная задача, запускаемая в фоновом потоке
    @Override
    protected Void doInBackground(Void... params) {
        // Получаем курсор со всеми событиями профиля
        Cursor cursor = activity.getContentResolver().query(
                Uri.withAppendedPath(MedcardProvider.eventUri,
                        "0/0/0/0/0/0/" + String.valueOf(activity.deleteTargetId)),
                new String[]{"Event._id"}, null, null, null);
        // Read from column 0, the only column requested (Event._id).
        int eventId;
        // Для каждого события формируем PendingIntent его уведомления
        // и обрабатываем связанные с ним приёмы
        while (cursor.moveToNext()) {
            eventId = cursor.getInt(0);
            // The event id is both an extra and the request code, with medication 0 and checked as
            // the text "false", so each event maps to its own PendingIntent.
            Intent eventIntent = new Intent(
                    activity.getApplicationContext(),
                    AlarmReceiver.class);
            eventIntent.putExtra("medication", 0);
            eventIntent.putExtra("id_event", eventId);
            eventIntent.putExtra("checked", String.valueOf(false));
            PendingIntent.getBroadcast(
                    activity.getApplicationContext(), eventId,
                    eventIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            // Получение данных о приемах
            activity.drugsUri = Uri.withAppendedPath(
                    MedcardProvider.drugUri,
                    String.valueOf(eventId));
            activity.drugCursor = activity
                    .getContentResolver().query(activity.drugsUri,
                            new String[]{"_id"}, null, null, null);
            // Для каждого приема получаем время приёма
            while (activity.drugCursor.moveToNext()) {
                // Each drug row's _id, read as a string, is appended to the drug-time URI to fetch
                // that drug's times.
                activity.timesUri = Uri.withAppendedPath(
                        MedcardProvider.drugTimeUri,
                        activity.drugCursor.getString(0));
                activity.timeCursor = activity
                        .getContentResolver().query(activity.timesUri,
                                new String[]{"_id"}, null, null, null);
                // Для каждого времени приёма обрабатываем его уведомления
                while (activity.timeCursor.moveToNext()) {
                    // timeId is read here and reused after the inner loop to build the delete URI
                    // for the same time.
                    activity.timeId = activity.timeCursor.getInt(
                            activity.timeCursor.getColumnIndex("_id"));
                    // Составляем адрес для получения уведомлений
                    activity.notificationUri = Uri.withAppendedPath(
                            MedcardProvider.timeNotificationUri,
                            Integer.toString(activity.timeId));
                    activity.notificationCursor = activity
                            .getContentResolver().query(activity.notificationUri,
                                    new String[]{"_id"}, null, null, null);
                    while (activity.notificationCursor.moveToNext()) {
                        // Номер уведомления о лекарстве смещён на 100000
                        activity.notificationId = 100000 + activity
                                .notificationCursor.getInt(activity.notificationCursor
                                                .getColumnIndex("_id")
                                );
                        Intent notificationIntent = new Intent(
                                activity.getApplicationContext(),
                                AlarmReceiver.class);

                        notificationIntent.putExtra("medication", 1);
                        notificationIntent.putExtra("id_event", activity.notificationId);
                        notificationIntent.putExtra("checked", "false");
                        PendingIntent.getBroadcast(
                                activity.getApplicationContext(),
                                activity.notificationId,
                                notificationIntent,
                                PendingIntent.FLAG_UPDATE_CURRENT
                        );

                    }
                    // The cursor is closed before the delete. The delete URI differs from the
                    // query URI only by the "0/" segment placed before the time id.
                    activity.notificationCursor.close();
                    // Удаляем данные уведомлений
                    activity.notificationUri = Uri.withAppendedPath(
                            MedcardProvider.timeNotificationUri,
                            "0/" + Integer.toString(activity.timeId));
                    activity.getContentResolver().delete(activity.notificationUri,
                            null, null);
                }
                // Each cursor is closed when its loop ends, before the next query overwrites the
                // same activity field.
                activity.timeCursor.close();
            }
            activity.drugCursor.close();
            // The event row goes after its drugs' time notifications, selected by its _id
            // concatenated into the selection.
            activity.getContentResolver().delete(
                    MedcardProvider.eventUri,
                    "_id = " + eventId, null);
        }
        // The event cursor is closed only after every event has been processed and deleted.
        cursor.close();
  
		// Удаляем события календаря профиля
		ProfileActivity.deleteCalendarEvents(
				activity.getApplicationContext(),	activity.deleteTargetId);
    // 4 стандартных напоминания, идущих друг за другом.
    // Стартовые 99900 + 0 для очередного профиля (номер - 1),
    // умноженный на 4. 
		ProfileActivity.scheduleAlarm(
				activity.getApplicationContext(), null, 99900 + 4 * (activity.deleteTargetId - 1),
				"", false, 2, activity.deleteTargetId);
		// For deleteTargetId 2 the four ids are 99904, 99905, 99906 and 99907, all passing 2 in
		// the same argument.
		ProfileActivity.scheduleAlarm(
				activity.getApplicationContext(), null, 99900 + 4 * (activity.deleteTargetId - 1) + 1,
				"", false, 2, activity.deleteTargetId);
		ProfileActivity.scheduleAlarm(
				activity.getApplicationContext(), null, 99900 + 4 * (activity.deleteTargetId - 1) + 2,
				"", false, 2, activity.deleteTargetId);
		// This is the last alarm (base + 3). The profile row is deleted after it, once the rows
		// that refer to the profile are gone.
		ProfileActivity.scheduleAlarm(
				activity.getApplicationContext(), null, 99900 + 4 * (activity.deleteTargetId - 1) + 3,
				"", false, 2, activity.deleteTargetId);

		// Удаляем профиль
		activity.getContentResolver().delete(
				MedcardProvider.profileUri,
				"_id = " + activity.deleteTargetId, null);
        return null;
    }

    // Действия после удаления профиля
    @Override
    protected void onPostExecute(Void result) {
        // Runs on the UI thread after doInBackground returns, so the views and the loader can be
        // touched here.
        super.onPostExecute(result);
        // Выключаем прогресс
        progressBar.setVisibility(View.GONE);
        // Сообщаем пользователю об окончании удаления
        Toast.makeText(
                activity.getApplicationContext(),
                R.string.message_profile_deleted,
                Toast.LENGTH_SHORT).show();
        // A deleted current profile hands over to the first remaining one.
        if (activity.deleteTargetId == activity.selectedProfileId) {
            // The new id from dbHelper is saved through saveSelectedProfile. If no profile
            // remains, whatever getFirstProfileId returns is saved.
            activity.selectedProfileId = MainActivity.dbHelper.getFirstProfileId();
            activity.saveSelectedProfile();
        }
        // Перезагружаем список профилей
        activity.getSupportLoaderManager().getLoader(1).forceLoad();
    }

    // Действия, выполняемые до запуска фоновой задачи
    @Override
    protected void onPreExecute() {
        // Runs on the UI thread before doInBackground, so the bar is visible for the whole
        // deletion.
        super.onPreExecute();
        // Выводим прогресс пользователю
        progressBar = (ProgressBar) activity
                .findViewById(R.id.progressBarProfileList);
        progressBar.setVisibility(View.VISIBLE);
    }

}
