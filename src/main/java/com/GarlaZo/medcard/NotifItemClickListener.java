package com.GarlaZo.medcard;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

/**
 * Opens the event behind a tapped notification. Drug notifications (_id at or above 100000) open
 * the event in "eid", event reminders (flag 2) their own event; female notifications open nothing.
 * Request code 2, as in EventItemClickListener.
 */
class NotifItemClickListener implements AdapterView.OnItemClickListener {

	final MainActivity activity;

	NotifItemClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		if (!activity.enabled) return;
		Cursor itemCursor = activity.notifCursorAdapter.getCursor();
		itemCursor.moveToPosition(position);
		long eventID = itemCursor.getLong(itemCursor.getColumnIndex("_id"));
		if (eventID >= 100000) {
			eventID = itemCursor.getLong(itemCursor.getColumnIndex("eid"));
		} else if (itemCursor.getInt(itemCursor.getColumnIndex("flag")) != 2) {
			return;
		}
		Intent intent = new Intent(activity, EventFormActivity.class);
		intent.putExtra("edit", 1);
		intent.putExtra("event_id", eventID);
		activity.startActivityForResult(intent, 2);
	}
}
