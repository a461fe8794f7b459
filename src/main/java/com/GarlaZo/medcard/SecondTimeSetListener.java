package com.GarlaZo.medcard;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * Stores the second time and shows it as HH:mm.
 */
class SecondTimeSetListener implements TimePickerDialog.OnTimeSetListener {

	final ProfileActivity activity;

	SecondTimeSetListener(ProfileActivity paramProfileActivity) {
		activity = paramProfileActivity;
	}

	public void onTimeSet(TimePicker paramAnonymousTimePicker, int paramAnonymousInt1,
			int paramAnonymousInt2) {
		try {
			activity.pillHour = paramAnonymousInt1;
			activity.pillMinute = paramAnonymousInt2;

			new SimpleDateFormat("HH:mm").parse(activity.reminderHour + ":" + activity.reminderMinute);
			String str1;
			// Pads each part to two digits: hour 7 and minute 30 give "07:30".
			if (activity.pillHour < 10) {
				str1 = "0" + activity.pillHour;
			} else {
				str1 = Integer.toString(activity.pillHour);
			}
			String str2;
			if (activity.pillMinute < 10) {
				str2 = "0" + activity.pillMinute;
			} else {
				str2 = Integer.toString(activity.pillMinute);
			}
			activity.pillTimeText.setText(str1 + ":" + str2);
		} catch (ParseException localParseException) {
			localParseException.printStackTrace();
		}
	}
}
