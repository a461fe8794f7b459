/*
 * Opens NoteActivity to create a note (edit 0) for a result under request code 1, passing the
 * calendar's selected date and time joined by a space as note_date.
 */
package com.GarlaZo.medcard;

import android.content.Intent;
import android.view.View;

class NewNoteClickListener implements View.OnClickListener {
	
	final CalendarActivity activity;
	
	NewNoteClickListener(CalendarActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view) {
		Intent intent = new Intent(activity, NoteActivity.class);
		intent.putExtra("edit", 0);
		intent.putExtra("note_date", activity.dateString + " " + activity.timeString);
		activity.startActivityForResult(intent, 1);
	}
}
