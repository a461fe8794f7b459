package com.GarlaZo.medcard;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Stores the first picked date and shows it as dd/MM/yyyy. The first* fields end up holding the
 * normalised date.
 */
class FirstDateSetListener implements DatePickerDialog.OnDateSetListener {

	final ProfileActivity activity;

	FirstDateSetListener(ProfileActivity paramProfileActivity) {
		activity = paramProfileActivity;
	}

	public void onDateSet(DatePicker view,
			int year, int monthOfYear,
			int dayOfMonth) {
		try {
			activity.initialYear = year;
			// DatePicker months are zero-based and "MM" is one-based. Index 0 becomes 1.
			activity.initialMonth = (1 + monthOfYear);
			activity.initialDay = dayOfMonth;
			activity.startYear = year;
			// Raw picker values are kept here in case parsing fails.
			activity.startMonth = monthOfYear;
			activity.startDay = dayOfMonth;

			SimpleDateFormat localSimpleDateFormat = new SimpleDateFormat(
					"dd/MM/yyyy");
			// The unpadded text, e.g. "5/1/…", parses, and format() pads it to "05/01/…".
			Date localDate = localSimpleDateFormat.parse(activity.initialDay + "/"
					+ activity.initialMonth + "/" + activity.initialYear);
			activity.startDateText.setText(localSimpleDateFormat.format(localDate));
			Calendar localCalendar = Calendar.getInstance();
			localCalendar.setTime(localDate);
			// Calendar fields 1, 2 and 5 are YEAR, MONTH (zero-based) and DAY_OF_MONTH. They
			// overwrite the raw values.
			activity.startYear = localCalendar.get(Calendar.YEAR);
			activity.startMonth = localCalendar.get(Calendar.MONTH);
			activity.startDay = localCalendar.get(Calendar.DAY_OF_MONTH);
			return;
		} catch (ParseException localParseException) {
			localParseException.printStackTrace();
		}
	}
}
