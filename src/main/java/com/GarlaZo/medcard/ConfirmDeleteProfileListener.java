/*
 * Turns off calendar support for the profile open in ProfileActivity. It deletes that profile's
 * period rows and its calendar notifications, resets its four calendar alarms, hides the calendar
 * section and stores prusecalendar as "0". Every step keys on activity.profileId, which must
 * already hold the edited profile.
 */
package com.GarlaZo.medcard;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.net.Uri;
import android.view.View;

class ConfirmDeleteProfileListener implements
		DialogInterface.OnClickListener {
	final ProfileActivity activity;

	ConfirmDeleteProfileListener(ProfileActivity profileActivity) {
		this.activity = profileActivity;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
		// Удаляем записи периодов
		activity.getContentResolver().delete(
				MedcardProvider.periodUri,
				"profile_id = ?", new String[] { String.valueOf(activity.profileId) });
		
		// Сбрасываем четыре напоминания календаря профиля:
		// их номера начинаются с 99900 + 4 * (номер профиля - 1)
		activity.alarmBaseId = (99900 + 4 * (activity.profileId - 1));
		// The ids step up by one from the profile's base. For profile 3 the base is 99900 + 4 * 2
		// = 99908, so these calls use 99908, 99909, 99910 and then 99911.
		ProfileActivity.scheduleAlarm(
				activity.getApplicationContext(), null,
				activity.alarmBaseId, "", false, 2, activity.profileId);
		activity.alarmBaseId = (1 + activity.alarmBaseId);
		ProfileActivity.scheduleAlarm(
				activity.getApplicationContext(), null,
				activity.alarmBaseId, "", false, 2, activity.profileId);
		activity.alarmBaseId = (1 + activity.alarmBaseId);
		ProfileActivity.scheduleAlarm(
				activity.getApplicationContext(), null,
				activity.alarmBaseId, "", false, 2, activity.profileId);
		// The fourth id is recomputed from the base instead of incremented, and this call passes 3
		// where the first three pass 2.
		activity.alarmBaseId = (99900 + 4 * (activity.profileId - 1) + 3);
		ProfileActivity.scheduleAlarm(
				activity.getApplicationContext(), null,
				activity.alarmBaseId, "", false, 3, activity.profileId);
		// Удаляем уведомления календаря профиля
		activity.getContentResolver().delete(
				Uri.withAppendedPath(
						MedcardProvider.femaleNotifUri,
						"0/" + String.valueOf(activity.profileId)), null, null);
		
		// The profile settings cursor is reloaded into the activity after the period rows and
		// alarms are gone.
		activity.profileCursor = MainActivity.dbHelper
				.getProfileSettings(activity.profileId);
		// Удаляем поддержку календаря
		activity.layoutFemale.setVisibility(View.GONE);
		activity.checkCalendar.setChecked(false);
		// The flag is stored as the string "0", and the row is chosen by the profile id in the URI
		// path rather than by a selection.
		ContentValues cv = new ContentValues();
		cv.put("prusecalendar", "0");
		activity.getContentResolver().update(
				Uri.withAppendedPath(
						MedcardProvider.profileUri,
						String.valueOf(activity.profileId)), cv,
				null, null);
	}
}
