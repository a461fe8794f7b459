/*
 * Dialog button handler that only cancels the dialog, changing no data and no calendar state.
 */
package com.GarlaZo.medcard;

import android.content.DialogInterface;

class DeleteNoListener implements DialogInterface.OnClickListener {
	final CalendarActivity activity;

	DeleteNoListener(CalendarActivity calendarActivity) {
		activity = calendarActivity;
	}

	public void onClick(DialogInterface dialog, int id) {
		dialog.cancel();
	}
}
