package com.GarlaZo.medcard;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

/**
 * Moves the calendar to the month picked in date dialog 0 and picks that day, so the day list
 * follows.
 */
class DateSetListener implements DatePickerDialog.OnDateSetListener {

	final CalendarActivity activity;

	DateSetListener(CalendarActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDateSet(DatePicker view, int year, int month, int day) {
		activity.pickedYear = year;
		activity.pickedMonth = month;
		activity.pickedDay = day;
		activity.calendarView.calendar.set(year, month, 1);
		activity.calendarView.refresh();
		activity.calendarView.selectDay(day);
	}
}
