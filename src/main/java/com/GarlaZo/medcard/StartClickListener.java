package com.GarlaZo.medcard;

import android.content.ContentUris;
import android.content.ContentValues;
import android.net.Uri;
import android.view.View;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Starts a period on the picked day: the previous period is closed and a new one is recorded,
 * lasting the profile's period length. The cycle just ended gives the new row's cycle length, and
 * the profile's cycle length becomes the mean gap between starts.
 */
class StartClickListener implements View.OnClickListener {

	final CalendarActivity activity;

	StartClickListener(CalendarActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		String lastStart = MainActivity.dbHelper.getStartDate(activity.profileId);
		// Only a day after the last start begins a new period.
		if (activity.dateString.compareTo(lastStart) > 0) {
			int[] cycleParams = MainActivity.dbHelper.getCycleParams(activity.profileId);
			int cycle = cycleParams[0];
			int longest = cycle;
			int shortest = cycle;
			DateRange last = MainActivity.dbHelper.getLastRange(activity.profileId);
			if (last != null) {
				cycle = (int) DateUtils.daysBetween(activity.dateString, last.start);
				longest = Math.max(last.longestCycle, cycle);
				shortest = Math.min(last.shortestCycle, cycle);
			}

			Calendar cal = Calendar.getInstance();
			try {
				cal.setTime(activity.dateFormat.parse(activity.dateString));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// The start day counts as day 1.
			cal.add(Calendar.DATE, cycleParams[1] - 1);

			activity.startValues = new ContentValues();
			activity.startValues.put("dstart", activity.dateString);
			activity.startValues.put("dend", activity.dateFormat.format(cal.getTime()));
			activity.startValues.put("flag", 1);
			activity.startValues.put("profile_id", activity.profileId);
			activity.startValues.put("pcycle", cycle);
			activity.startValues.put("pmax", longest);
			activity.startValues.put("pmin", shortest);

			ContentValues closeValues = new ContentValues();
			closeValues.put("flag", 0);
			activity.getContentResolver().update(Uri.withAppendedPath(MedcardProvider.periodUri,
					String.valueOf(activity.profileId)), closeValues, null, null);
			Uri uri = activity.getContentResolver().insert(MedcardProvider.periodUri, activity.startValues);
			activity.periodId = (int) ContentUris.parseId(uri);

			activity.values = new ContentValues();
			activity.values.put("prstartdate", activity.dateString);
			ArrayList<String> startDates = MainActivity.dbHelper.getStartDates(activity.profileId);
			if (startDates.size() > 1) {
				int sum = 0;
				for (int i = startDates.size() - 1; i > 0; i--) {
					sum += DateUtils.daysBetween(startDates.get(i), startDates.get(i - 1));
				}
				activity.values.put("prcycle", sum / (startDates.size() - 1));
			}
			activity.getContentResolver().update(Uri.withAppendedPath(MedcardProvider.profileUri,
					String.valueOf(activity.profileId)), activity.values, null, null);

			ProfileActivity.scheduleCycleAlarms(activity.getApplicationContext(), activity.profileId);
			activity.calendarView.refresh();
		}
	}
}
