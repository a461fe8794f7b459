package com.GarlaZo.medcard;

import android.content.DialogInterface;

/**
 * Removes the day item chosen in the context menu, then shows the calendar and the day list anew.
 */
class DeleteYesListener implements DialogInterface.OnClickListener {
	final CalendarActivity activity;

	DeleteYesListener(CalendarActivity calendarActivity) {
		activity = calendarActivity;
	}

	public void onClick(DialogInterface dialog, int id) {
		dialog.cancel();
		MainActivity.handleEventAction(activity.getApplicationContext(), CalendarActivity.menuItemId,
				CalendarActivity.selectedEventId, CalendarActivity.selectedEventType);
		activity.calendarView.refresh();
		activity.getSupportLoaderManager().restartLoader(activity.loaderId, null, activity);
	}
}
