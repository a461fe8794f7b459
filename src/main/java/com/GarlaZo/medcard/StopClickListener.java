package com.GarlaZo.medcard;

import android.content.ContentValues;
import android.net.Uri;
import android.view.View;

/**
 * Ends the last period on the picked day. The profile's period length becomes that period's
 * length.
 */
class StopClickListener implements View.OnClickListener {

	final CalendarActivity activity;

	StopClickListener(CalendarActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		DateRange last = MainActivity.dbHelper.getLastRange(activity.profileId);
		// The end may not come before the start.
		if (last != null && activity.dateString.compareTo(last.start) >= 0) {
			activity.stopValues = new ContentValues();
			activity.stopValues.put("dend", activity.dateString);
			activity.getContentResolver().update(Uri.withAppendedPath(MedcardProvider.periodUri,
					"0" + "/" + last.id), activity.stopValues, null, null);

			activity.values = new ContentValues();
			activity.values.put("prperiod", DateUtils.daysBetween(activity.dateString, last.start) + 1);
			activity.getContentResolver().update(Uri.withAppendedPath(MedcardProvider.profileUri,
					String.valueOf(activity.profileId)), activity.values, null, null);

			ProfileActivity.scheduleCycleAlarms(activity.getApplicationContext(), activity.profileId);
			activity.calendarView.refresh();
		}
	}
}
