/*
 * Runs the same event query as EventDay.queryEvents on a background thread and stores the cursor
 * in the day's events field. Back on the main thread it notifies the day's adapter, so setAdapter
 * must have been called before the task finishes.
 */
package com.GarlaZo.medcard;

import android.net.Uri;
import android.os.AsyncTask;

public class EventLoadTask extends AsyncTask<Void,Void,Void> {
	final EventDay day;

	public EventLoadTask(EventDay day) {
		this.day = day;
	}

	@Override
    protected Void doInBackground(Void... v) {
			Uri requestUri = Uri.withAppendedPath(MedcardProvider.eventUri, "0/0/0");

            day.events = day.context.getContentResolver().query(
            		requestUri,  // URI
                  new String[]{"Event._id", "name"}, // Projection
          		"?<=edate AND edate<? AND ndate>?",
                (new String[] { day.startTime, day.endTime, day.now}), // Selection args
                null // Sort order (none)
                );

        return null;
	}

	@Override
	protected void onPostExecute(Void v) {
		day.adapter.notifyDataSetChanged();
	}

}
