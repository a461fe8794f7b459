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

	public void onDateSet(DatePicker paramAnonymousDatePicker,
			int paramAnonymousInt1, int paramAnonymousInt2,
			int paramAnonymousInt3) {
		try {
			activity.initialYear = paramAnonymousInt1;
			// Zero-based picker month converted for "MM". Index 11 becomes 12.
			activity.initialMonth = (1 + paramAnonymousInt2);
			activity.initialDay = paramAnonymousInt3;
			activity.pillStartYear = paramAnonymousInt1;
			// Raw picker values are kept here in case parsing fails.
			activity.pillStartMonth = paramAnonymousInt2;
			activity.pillStartDay = paramAnonymousInt3;

			SimpleDateFormat localSimpleDateFormat = new SimpleDateFormat(
					"dd/MM/yyyy");
			Date localDate = localSimpleDateFormat.parse(activity.initialDay + "/"
					+ activity.initialMonth + "/" + activity.initialYear);
			activity.pillStartDateText.setText(localSimpleDateFormat.format(localDate));
			Calendar localCalendar = Calendar.getInstance();
			localCalendar.setTime(localDate);
			// Calendar fields 1, 2 and 5 are YEAR, MONTH (zero-based) and DAY_OF_MONTH.
			activity.pillStartYear = localCalendar.get(1);
			activity.pillStartMonth = localCalendar.get(2);
			activity.pillStartDay = localCalendar.get(5);
			return;
		} catch (ParseException localParseException) {
			localParseException.printStackTrace();
		}
	}
}
