package com.GarlaZo.medcard;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * Stores the first time and shows it as HH:mm.
 */
class FirstTimeSetListener implements TimePickerDialog.OnTimeSetListener {

	final ProfileActivity activity;

	FirstTimeSetListener(ProfileActivity paramProfileActivity) {
		activity = paramProfileActivity;
	}

	public void onTimeSet(TimePicker paramAnonymousTimePicker, int paramAnonymousInt1,
			int paramAnonymousInt2) {
		try {
			activity.reminderHour = paramAnonymousInt1;
			activity.reminderMinute = paramAnonymousInt2;

			new SimpleDateFormat("HH:mm").parse(activity.reminderHour + ":" + activity.reminderMinute);
			String str1;
			// Pads each part to two digits: hour 9 and minute 5 give "09:05". The fields keep the
			// unpadded ints.
			if (activity.reminderHour < 10) {
				str1 = "0" + activity.reminderHour;
			} else {
				str1 = Integer.toString(activity.reminderHour);
			}
			String str2;
			if (activity.reminderMinute < 10) {
				str2 = "0" + activity.reminderMinute;
			} else {
				str2 = Integer.toString(activity.reminderMinute);
			}
			activity.remindersTimeText.setText(str1 + ":" + str2);
		} catch (ParseException localParseException) {
			localParseException.printStackTrace();
		}
	}
}
