/*
 * Deletes a profile's period record when the day selected on CalendarActivity lies within that
 * profile's start and end dates. It then recomputes the profile's average cycle, period length and
 * start date from the periods that remain, marks the newest one current, reschedules alarms if
 * reminders are on, and refreshes the calendar. Nothing happens when no day is selected, and a
 * message is shown instead when only one start date is left.
 */
package com.GarlaZo.medcard;

import android.content.ContentValues;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import java.text.ParseException;
import java.util.ArrayList;

class DeleteProfileClickListener implements View.OnClickListener {
	
	final CalendarActivity activity;
	
	DeleteProfileClickListener(CalendarActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view) {
		if (activity.selectedYear.compareTo("") != 0) {
			activity.startDate = MainActivity.dbHelper.getStartDate(activity.profileId);
			activity.endDate = MainActivity.dbHelper.getEndDate(activity.profileId);
			if (activity.dateString.compareTo(activity.startDate) >= 0
					&& activity.dateString.compareTo(activity.endDate) <= 0) {
				if (MainActivity.dbHelper.getStartDates(activity.profileId).size() == 1) {
					Toast.makeText(
							activity.getApplicationContext(),
							activity.getResources().getString(
									R.string.message_delete_profile_date),
							Toast.LENGTH_SHORT).show();
				} else {
					activity.values = new ContentValues();

					try {
						activity.parsedDate = activity.dateFormat.parse(activity.dateString);
					} catch (ParseException e) {
						e.printStackTrace();
					}

					// The deleted row is the one whose dstart equals the profile's start date, not
					// the selected day.
					activity.getContentResolver().delete(
							MedcardProvider.periodUri,
							"dstart = ? AND profile_id = ?",
							new String[] { activity.startDate, String.valueOf(activity.profileId) });

					ArrayList<String> startDates = MainActivity.dbHelper.getStartDates(activity.profileId);

					if (startDates.size() > 1) {
						// The cycle is the average gap between consecutive start dates, truncated
						// by integer division: gaps of 28 and 30 give 58 / 2 = 29.
						int sum = 0;
						for (int i = startDates.size() - 1; i > 0; i--) {
							sum += DateUtils.daysBetween(startDates.get(i),
									startDates.get(i - 1));
						}
						sum = sum / (startDates.size() - 1);
						activity.values.put("prcycle", sum);
					}

					if (startDates.size() >= 1) {
						DateRange last = MainActivity.dbHelper.getLastRange(activity.profileId);
						// Adding one counts both ends, so a difference of 4 days gives a period of
						// 5.
						activity.values.put("prperiod",
								DateUtils.daysBetween(last.end, last.start) + 1);
						// The newest remaining period becomes the current one.
						activity.values.put("prstartdate", last.start);
						ContentValues current = new ContentValues();
						current.put("flag", 1);
						activity.getContentResolver().update(Uri.withAppendedPath(MedcardProvider.periodUri,
								activity.profileId + "/" + last.id), current, null, null);
						activity.periodId = last.id;

						activity.getContentResolver().update(
								Uri.withAppendedPath(MedcardProvider.profileUri,
										String.valueOf(activity.profileId)),
								activity.values, null, null);
					}
					
					if (MainActivity.dbHelper.getReminderFlag(activity.profileId) == 1) {
						ProfileActivity.scheduleCycleAlarms(activity.getApplicationContext(),
								activity.profileId);
					}
					activity.calendarView.refresh();

				}
			}
		}
	}
}
