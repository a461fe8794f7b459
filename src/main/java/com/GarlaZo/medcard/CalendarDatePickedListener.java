/*
 * When a calendar event is selected, stores its year, month and day on CalendarActivity, or the
 * calendar view's current date when the event day is null, then opens the activity's dialog 0 for
 * that day.
 */
package com.GarlaZo.medcard;

import java.util.Calendar;

class CalendarDatePickedListener implements EventCallback {
	
	final CalendarActivity activity;
	
	CalendarDatePickedListener(CalendarActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onEventSelected(EventDay eventDay) {
		if (eventDay == null) {
			activity.pickedYear = activity.calendarView.calendar.get(Calendar.YEAR);
			activity.pickedMonth = activity.calendarView.calendar.get(Calendar.MONTH);
			activity.pickedDay = activity.calendarView.calendar.get(Calendar.DAY_OF_MONTH);
		} else {
			activity.pickedYear = eventDay.getYear();
			activity.pickedMonth = eventDay.getMonth();
			activity.pickedDay = eventDay.getDay();
		}
		activity.showDialog(0);
	}

}
