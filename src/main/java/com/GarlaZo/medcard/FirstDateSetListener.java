/*
 * Stores the start date picked in the dialog on ProfileActivity and shows it as dd/MM/yyyy in
 * startDateText. The picker's month is zero-based, so initialMonth gets 1 + monthOfYear for the
 * text, while startMonth stays zero-based.
 */
package com.GarlaZo.medcard;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

class FirstDateSetListener implements DatePickerDialog.OnDateSetListener {

	final ProfileActivity activity;

	FirstDateSetListener(ProfileActivity activity) {
		this.activity = activity;
	}

	public void onDateSet(DatePicker view,
			int year, int monthOfYear,
			int dayOfMonth) {
		try {
			activity.initialYear = year;
			activity.initialMonth = (1 + monthOfYear);
			activity.initialDay = dayOfMonth;
			activity.startYear = year;
			activity.startMonth = monthOfYear;
			activity.startDay = dayOfMonth;

			SimpleDateFormat dateFormat = new SimpleDateFormat(
					"dd/MM/yyyy");
			// Day 5 with picker month 2 builds "5/3/" plus the year, which is shown with leading
			// zeros as "05/03/" plus the year.
			Date date = dateFormat.parse(activity.initialDay + "/"
					+ activity.initialMonth + "/" + activity.initialYear);
			activity.startDateText.setText(dateFormat.format(date));
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);
			// Calendar.MONTH is zero-based. These overwrite the raw values.
			activity.startYear = calendar.get(Calendar.YEAR);
			activity.startMonth = calendar.get(Calendar.MONTH);
			activity.startDay = calendar.get(Calendar.DAY_OF_MONTH);
			return;
		} catch (ParseException e) {
			// On a parse failure the text and the Calendar re-read are skipped, but the raw start
			// fields set above keep the picked values.
			e.printStackTrace();
		}
	}
}
