/*
 * Stores the pill start date picked in the dialog on ProfileActivity and shows it as dd/MM/yyyy in
 * pillStartDateText. initialMonth gets 1 + monthOfYear for the text, while pillStartMonth keeps
 * the picker's zero-based month.
 */
package com.GarlaZo.medcard;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

class SecondDateSetListener implements DatePickerDialog.OnDateSetListener {

	final ProfileActivity activity;

	SecondDateSetListener(ProfileActivity activity) {
		this.activity = activity;
	}

	public void onDateSet(DatePicker view,
			int year, int monthOfYear,
			int dayOfMonth) {
		try {
			activity.initialYear = year;
			activity.initialMonth = (1 + monthOfYear);
			activity.initialDay = dayOfMonth;
			activity.pillStartYear = year;
			activity.pillStartMonth = monthOfYear;
			activity.pillStartDay = dayOfMonth;

			SimpleDateFormat dateFormat = new SimpleDateFormat(
					"dd/MM/yyyy");
			// Picker month 0 with day 9 builds "9/1/" plus the year, shown as "09/01/" plus the
			// year.
			Date date = dateFormat.parse(activity.initialDay + "/"
					+ activity.initialMonth + "/" + activity.initialYear);
			activity.pillStartDateText.setText(dateFormat.format(date));
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);
			// Calendar.MONTH is zero-based.
			activity.pillStartYear = calendar.get(Calendar.YEAR);
			activity.pillStartMonth = calendar.get(Calendar.MONTH);
			activity.pillStartDay = calendar.get(Calendar.DAY_OF_MONTH);
			return;
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}
}
