/*
 * Stores the pill hour and minute picked in the dialog on ProfileActivity and shows them,
 * zero-padded, as HH:mm in pillTimeText.
 */
package com.GarlaZo.medcard;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;

class SecondTimeSetListener implements TimePickerDialog.OnTimeSetListener {

	final ProfileActivity activity;

	SecondTimeSetListener(ProfileActivity activity) {
		this.activity = activity;
	}

	public void onTimeSet(TimePicker view, int hourOfDay,
			int minute) {
		try {
			activity.pillHour = hourOfDay;
			activity.pillMinute = minute;

			// Only a ParseException here skips the text update; the pill fields are already stored
			// by then.
			new SimpleDateFormat("HH:mm").parse(activity.reminderHour + ":" + activity.reminderMinute);
			String hourText;
			// Values under 10 get a leading zero, so hour 7 and minute 30 show as 07:30.
			if (activity.pillHour < 10) {
				hourText = "0" + activity.pillHour;
			} else {
				hourText = Integer.toString(activity.pillHour);
			}
			String minuteText;
			if (activity.pillMinute < 10) {
				minuteText = "0" + activity.pillMinute;
			} else {
				minuteText = Integer.toString(activity.pillMinute);
			}
			activity.pillTimeText.setText(hourText + ":" + minuteText);
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}
}
