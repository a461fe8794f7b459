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

	public void onDateSet(DatePicker paramAnonymousDatePicker,
			int paramAnonymousInt1, int paramAnonymousInt2,
			int paramAnonymousInt3) {
		try {
			activity.initialYear = paramAnonymousInt1;
			// DatePicker months are zero-based and "MM" is one-based. Index 0 becomes 1.
			activity.initialMonth = (1 + paramAnonymousInt2);
			activity.initialDay = paramAnonymousInt3;
			activity.startYear = paramAnonymousInt1;
			// Raw picker values are kept here in case parsing fails.
			activity.startMonth = paramAnonymousInt2;
			activity.startDay = paramAnonymousInt3;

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
			activity.startYear = localCalendar.get(1);
			activity.startMonth = localCalendar.get(2);
			activity.startDay = localCalendar.get(5);
			return;
		} catch (ParseException localParseException) {
			localParseException.printStackTrace();
		}
	}
}
