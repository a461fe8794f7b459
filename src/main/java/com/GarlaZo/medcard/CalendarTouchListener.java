/*
 * Hands every touch on the calendar to its gesture detector; the detector's return value reports
 * whether the event was consumed.
 */
package com.GarlaZo.medcard;

import android.view.MotionEvent;
import android.view.View;

class CalendarTouchListener implements View.OnTouchListener {
	
	final ExtendedCalendarView calendar;
	
	CalendarTouchListener(ExtendedCalendarView calendar) {
		this.calendar = calendar;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
    	return calendar.gestureDetector.onTouchEvent(event);
	}

}
