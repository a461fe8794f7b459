/*
 * Handles the time picker of the search form's end criterion. It writes the same activity hour and
 * minute fields as the begin listener, then shows them zero-padded in the end time field.
 */
package com.GarlaZo.medcard;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

/**
 * Shows the picked end time as HH:mm and ticks the end box, so the criterion counts.
 */
class SearchEndTimeListener implements TimePickerDialog.OnTimeSetListener {

	final SearchFormActivity activity;

	SearchEndTimeListener(SearchFormActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		activity.hour = hourOfDay;
		activity.minute = minute;
		String sHour;
		String sMinute;
		// Single digits get a leading zero, so 23 and 7 give "23:07".
		if (activity.hour < 10)
			sHour = "0" + activity.hour;
		else
			sHour = Integer.toString(activity.hour);
		if (activity.minute < 10)
			sMinute = "0" + activity.minute;
		else
			sMinute = Integer.toString(activity.minute);
		activity.endCheckBox.setChecked(true);
		activity.endTimeField.setText(sHour + ":" + sMinute);
	}
}
