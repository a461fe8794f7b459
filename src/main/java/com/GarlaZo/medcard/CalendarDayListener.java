/*
 * When a day cell is clicked, builds zero-padded date strings for that day on CalendarActivity and
 * restarts the activity's loader so its list reloads for the new range.
 */
package com.GarlaZo.medcard;

import android.view.View;
import android.widget.AdapterView;

class CalendarDayListener implements ItemClickListener {

	final CalendarActivity activity;

	CalendarDayListener(CalendarActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView adapterView, View view, int position, long id, EventDay day) {
		int m = day.getMonth();
		// The day's month is a zero-based index, so it is shifted to 1–12, and anything past 12
		// wraps to 1.
		m++;
		if (m>12) {m=1;}
		activity.selectedYear = String.valueOf(day.getYear());
		activity.selectedMonth = String.valueOf(m);
		activity.selectedDay = String.valueOf((day.getDay()));
		// nextDay is the day number plus one, kept in the same month and year text; for example,
		// day 9 gives "10".
		activity.nextDay = String.valueOf((day.getDay()+1));
		// Padding makes each part two digits, so month 3 becomes "03" and the strings keep a fixed
		// width.
		if (activity.selectedMonth.length() == 1) activity.selectedMonth = "0" + activity.selectedMonth;
		if (activity.selectedDay.length() == 1) activity.selectedDay = "0" + activity.selectedDay;
		if (activity.nextDay.length() == 1) activity.nextDay = "0" + activity.nextDay;
		
		// rangeStart and rangeEnd span the day from its 00:00 to the next day's 00:00.
		activity.rangeStart = activity.selectedYear+"/"+activity.selectedMonth+"/"+activity.selectedDay + " 00:00";
		activity.dateString = activity.selectedYear+"/"+activity.selectedMonth+"/"+activity.selectedDay;
		activity.rangeEnd = activity.selectedYear+"/"+activity.selectedMonth+"/"+activity.nextDay + " 00:00";
		
		activity.getSupportLoaderManager().restartLoader(activity.loaderId, null, activity);
	}
}
