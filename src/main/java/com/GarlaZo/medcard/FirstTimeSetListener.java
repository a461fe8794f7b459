/*
 * Stores the reminder hour and minute picked in the dialog on ProfileActivity and shows them,
 * zero-padded, as HH:mm in remindersTimeText.
 */
package com.GarlaZo.medcard;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;

class FirstTimeSetListener implements TimePickerDialog.OnTimeSetListener {

	final ProfileActivity activity;

	FirstTimeSetListener(ProfileActivity activity) {
		this.activity = activity;
	}

	public void onTimeSet(TimePicker view, int hourOfDay,
			int minute) {
		try {
			activity.reminderHour = hourOfDay;
			activity.reminderMinute = minute;

			// The parse result is thrown away. Only a ParseException matters: it skips the text
			// update and leaves the stored hour and minute in place.
			new SimpleDateFormat("HH:mm").parse(activity.reminderHour + ":" + activity.reminderMinute);
			String hourText;
			// Values under 10 get a leading zero, so hour 9 and minute 5 show as 09:05.
			if (activity.reminderHour < 10) {
				hourText = "0" + activity.reminderHour;
			} else {
				hourText = Integer.toString(activity.reminderHour);
			}
			String minuteText;
			if (activity.reminderMinute < 10) {
				minuteText = "0" + activity.reminderMinute;
			} else {
				minuteText = Integer.toString(activity.reminderMinute);
			}
			activity.remindersTimeText.setText(hourText + ":" + minuteText);
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}
}
