/*
 * Click handler that passes the calendar's currently selected day to its event callback.
 */
package com.GarlaZo.medcard;

import android.view.View;

class CalendarClickListener implements View.OnClickListener {
	
	final ExtendedCalendarView calendar;
	
	CalendarClickListener(ExtendedCalendarView calendar) {
		this.calendar = calendar;
	}
	
	@Override
	public void onClick(View view) {
		calendar.eventCallback.onEventSelected(calendar.selectedDay);
	}

}
