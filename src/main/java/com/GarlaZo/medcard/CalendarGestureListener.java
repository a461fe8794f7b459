/*
 * Turns fling gestures on the calendar into month changes. A fling that travels more than 120 px
 * along its dominant axis at above 200 px/s moves forward or back one month.
 */
package com.GarlaZo.medcard;

import android.view.GestureDetector;
import android.view.MotionEvent;

class CalendarGestureListener extends GestureDetector.SimpleOnGestureListener {
	
	final ExtendedCalendarView calendar;
	
	CalendarGestureListener(ExtendedCalendarView calendar) {
		this.calendar = calendar;
	}
	
    @Override
    public boolean onFling(MotionEvent start, MotionEvent end, float xVel, float yVel) {
		// The axis is horizontal when the x speed is larger and vertical otherwise, so a tie
		// counts as vertical.
		if (Math.abs(yVel) < Math.abs(xVel)) {
			calendar.setGesture(1);
		} else {
			calendar.setGesture(2);
		}		
		if (calendar.gestureType == 1) {
	    	// Example: start x 400 and end x 250 give 150 > 120, so with xVel -600 the leftward
	    	// swipe shows the next month.
	    	if ((start.getX() - end.getX()) > 120 && Math.abs(xVel) > 200) {
	    		calendar.nextMonth();
	    		return true;
			} else if ((end.getX() - start.getX()) > 120 && Math.abs(xVel) > 200) {
	    		calendar.previousMonth();
	    		return true;
			}
		} else if(calendar.gestureType == 2) {
	    	if ((start.getY() - end.getY()) > 120 && Math.abs(yVel) > 200) {
	    		calendar.nextMonth();
	    		return true;
			} else if ((end.getY() - start.getY()) > 120 && Math.abs(yVel) > 200) {
	    		calendar.previousMonth();
	    		return true;
			}
		}  
    	return false;
    }

}
