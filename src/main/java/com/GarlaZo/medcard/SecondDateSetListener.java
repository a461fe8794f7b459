package com.GarlaZo.medcard;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Stores the second picked date and shows it as dd/MM/yyyy. The second* fields end up holding the
 * normalised date.
 */
class SecondDateSetListener implements DatePickerDialog.OnDateSetListener {

	final ProfileActivity activity;

	SecondDateSetListener(ProfileActivity paramProfileActivity) {
		activity = paramProfileActivity;
	}

	public void onDateSet(DatePicker view,
			int year, int monthOfYear,
			int dayOfMonth) {
		try {
			activity.initialYear = year;
			// Zero-based picker month converted for "MM". Index 11 becomes 12.
			activity.initialMonth = (1 + monthOfYear);
			activity.initialDay = dayOfMonth;
			activity.pillStartYear = year;
			// Raw picker values are kept here in case parsing fails.
			activity.pillStartMonth = monthOfYear;
			activity.pillStartDay = dayOfMonth;

			SimpleDateFormat localSimpleDateFormat = new SimpleDateFormat(
					"dd/MM/yyyy");
			Date localDate = localSimpleDateFormat.parse(activity.initialDay + "/"
					+ activity.initialMonth + "/" + activity.initialYear);
			activity.pillStartDateText.setText(localSimpleDateFormat.format(localDate));
			Calendar localCalendar = Calendar.getInstance();
			localCalendar.setTime(localDate);
			// Calendar fields 1, 2 and 5 are YEAR, MONTH (zero-based) and DAY_OF_MONTH.
			activity.pillStartYear = localCalendar.get(Calendar.YEAR);
			activity.pillStartMonth = localCalendar.get(Calendar.MONTH);
			activity.pillStartDay = localCalendar.get(Calendar.DAY_OF_MONTH);
			return;
		} catch (ParseException localParseException) {
			localParseException.printStackTrace();
		}
	}
}
