package com.GarlaZo.medcard;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

/**
 * Opens the editor matching the tapped row. Every branch uses request code 2.
 */
class EventItemClickListener implements AdapterView.OnItemClickListener {

	final android.support.v4.app.FragmentActivity activity;
	
	EventItemClickListener(android.support.v4.app.FragmentActivity activity) {
		this.activity = activity;

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// The list position is used as the cursor row of the list's own cursor adapter (the calendar's
		// day list or the main screen's events grid).
		Cursor itemCursor = ((android.widget.CursorAdapter) parent.getAdapter()).getCursor();
		itemCursor.moveToPosition(position);
		long eventID = itemCursor.getLong(itemCursor.getColumnIndex("_id"));
		// Rows with _id at or above 100000 take the id from "eid" and always open
		// EventFormActivity.
		if (eventID < 100000) {
			int flag = itemCursor.getInt(itemCursor.getColumnIndex("flag"));
			// Flag 4 opens AnalyzesActivity, 5 opens NoteActivity, 6 and 7 (women's calendar marks)
			// do nothing, and any other flag opens EventFormActivity.
			if (flag == 4) {
				Intent intent = new Intent(activity, AnalyzesActivity.class);
				intent.putExtra("edit", 1);
				intent.putExtra("sampling", eventID);
				activity.startActivityForResult(intent, 2);
			} else
			
			if (flag == 5) {
				Intent intent = new Intent(activity, NoteActivity.class);
				intent.putExtra("edit", 1);
				intent.putExtra("note_id", eventID);
				activity.startActivityForResult(intent, 2);
			} else
			
			if (flag == 6 || flag == 7) {
				
			} else {
				Intent intent = new Intent(activity, EventFormActivity.class);
				intent.putExtra("edit", 1);
				intent.putExtra("event_id", eventID);
				activity.startActivityForResult(intent, 2);
			}
		} else {
			eventID = itemCursor.getLong(itemCursor.getColumnIndex("eid"));
			Intent intent = new Intent(activity, EventFormActivity.class);
			intent.putExtra("edit", 1);
			intent.putExtra("event_id", eventID);
			activity.startActivityForResult(intent, 2);
		}
	}
}
