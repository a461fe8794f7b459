/*
 * Backs up the settings preferences and the DBMedcard database file, and after a restore rebuilds
 * every alarm from the restored data. restoreAlarms is the main path: it first rewrites the
 * PendingIntent for each stored notification with "checked" false, then arms future events, drug
 * courses, cycle dates and pill reminders, all as broadcasts to AlarmReceiver. Each profile owns a
 * block of four request codes starting at 99900 + (profile_id - 1) * 4: offsets 0 to 2 are cycle
 * dates and offset 3 is the pill reminder. refreshAlarms and the disarm methods reuse those same
 * codes to overwrite the intents with "checked" false. Course doses use 100000 plus the id of the
 * row inserted for each dose.
 */
package com.GarlaZo.medcard;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.backup.BackupAgentHelper;
import android.app.backup.BackupDataInput;
import android.app.backup.BackupManager;
import android.app.backup.FileBackupHelper;
import android.app.backup.SharedPreferencesBackupHelper;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class MyBackupAgent extends BackupAgentHelper {
	
	@Override
	public void onCreate() {
        // The database helper path is relative to the app's files directory, so it reaches the
        // sibling databases directory. The keys given to addHelper name each entity in the backup
        // set.
        SharedPreferencesBackupHelper prefs =  new SharedPreferencesBackupHelper(this, "settings");
        FileBackupHelper db = new FileBackupHelper(this, "../databases/" + "DBMedcard");
        addHelper("DBMedcard", db);
        addHelper("settings", prefs);
	}
	
	public static void requestBackup( Context context ) {
        BackupManager bm = new BackupManager(context);
        // Only flags that data changed; the backup manager decides when onCreate's helpers
        // actually run.
        bm.dataChanged();
	}
	
	@Override
	public void onRestore(BackupDataInput data, int appVersionCode, ParcelFileDescriptor newState ) throws IOException {
		
		// The helpers must write the database and preferences back first, because restoreAlarms
		// reads them to decide what to arm.
		super.onRestore(data, appVersionCode, newState);
		restoreAlarms(getApplicationContext());
	}
	
	/**
	 * Shared by every storeEvent call. Each call overwrites all four keys, so no value from an
	 * earlier event survives into the next insert.
	 */
	static ContentValues values = new ContentValues();
	static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
	
	public static void schedulePillAlarms(Context context, int profile_id, int medication_flag, MedcardDbHelper dbHelper) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
		
		// Last slot of this profile's four-code block. For profile 2: 99900 + 4 + 3 = 99907.
		int id_event = 99900 + (profile_id - 1) * 4 + 3 ;
		Date date = new Date(), now = new Date();
		if(dbHelper == null)
			dbHelper = new MedcardDbHelper(context);
		
		if(dbHelper.getPillUse(profile_id) == 1) {
			Calendar cal = Calendar.getInstance();
			String[] pills = dbHelper.getPillStartAndTime(profile_id);
			String startPillDate = pills[0] + " " + pills[1];
			Date current = new Date();
			SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
			try {
				// Both values are parsed from "HH:mm" alone, so they fall on the same day and the
				// comparison below looks only at the time of day. If parsing fails, date and now
				// keep the current instant.
				date = sdf.parse(pills[1]);
				now = sdf.parse(sdf.format(current));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			if(!now.before(date) || medication_flag == 2) {
				//Pill time has already passed today (or flag 2): start from the next day
				cal.add(Calendar.DAY_OF_MONTH, 1);
			}
			int[] period_break = dbHelper.getPillPeriodAndBreak(profile_id);
			int period = period_break[0];
			int _break = period_break[1];
			// Assumes the stored time has a two-digit hour and minute, as in "08:30".
			cal.set(Calendar.HOUR_OF_DAY, Integer.valueOf(pills[1].substring(0, 2)));
			cal.set(Calendar.MINUTE, Integer.valueOf(pills[1].substring(3, 5)));
			cal.set(Calendar.SECOND, 0);
			int diff = (int) DateUtils.daysBetweenWithTime(dateFormat.format(cal.getTime()), startPillDate);
			// With checked false this only rewrites the stored intent, with medication 2 and an
			// empty title prefix. An alarm already pending under this request code would then
			// deliver "checked" false.
			setAlarm(context, cal, id_event, "", false, 2, profile_id, dbHelper);
			if(diff >= 0) {
				//Profile is after start date
				int dev = diff % (period + _break);
				if(dev < period)	{
					//Today we need to take pill
				} else {
					//Today we dont take pills, find in future day to take them
					cal.add(Calendar.DAY_OF_MONTH, period + _break - dev);
				}
			} else {
				//Profile has not reach start date of taking pill
				try {
					date = dateFormat.parse(startPillDate);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				// Arms at the start date and time itself, not at the time of day computed above.
				cal.setTime(date);
			}
			// Flag 3 makes setAlarm put the profile id into "description".
			setAlarm(context, cal, id_event, context.getResources().getString(R.string.taking_pills), true, 3, profile_id, dbHelper);
			// Recorded as type 4, beside the cycle types 1 to 3 written by scheduleCycleAlarms.
			storeEvent(context, cal, id_event, 4, profile_id);
		}
	}
	
	public static void scheduleCycleAlarms(Context context, int profile_id, MedcardDbHelper dbHelper) {
	    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
	    if(dbHelper.getUseCalendar(profile_id) == 1) {
	    	Calendar cal = Calendar.getInstance();
	    	String startDate = dbHelper.getLastPeriodStart(profile_id);
	    	try {
				// If the start date does not parse, cal stays at the current time and the dates
				// below count from today.
				cal.setTime(dateFormat.parse(startDate));
			} catch (ParseException e) {
				e.printStackTrace();
			}
	    	int[] cycleAndPeriod = dbHelper.getCycleSettings(profile_id);
	    	// Last period start plus cycleAndPeriod[0] days gives the next period date. With a
	    	// start of 1 Jan and 28 days, the dates are 29 Jan here, 12 Jan for the unsafe alarm
	    	// (-17 days) and 15 Jan for ovulation (+3 days).
	    	cal.add(Calendar.DATE, cycleAndPeriod[0]);
	    	String timeNot = dbHelper.getNotificationTime(profile_id);
	    	cal.set(Calendar.HOUR_OF_DAY, Integer.valueOf(timeNot.substring(0, 2)));
    		cal.set(Calendar.MINUTE, Integer.valueOf(timeNot.substring(3, 5)));
	    	int id_event = (profile_id - 1) * 4 + 99900;
	    	// Resets the intent for this code before deciding whether to arm it, so a date that
	    	// has already passed leaves only an intent with "checked" false.
	    	setAlarm(context, cal, id_event, "", false, 3, profile_id, dbHelper);
	    	if(Calendar.getInstance().before(cal)) {
		    	setAlarm(context, cal, id_event, context.getResources().getString(R.string.menstruation), true, 2, profile_id, dbHelper);
				storeEvent(context, cal, id_event, 1, profile_id);
	    	}
    		// Moves to the next code in the profile's block: base + 1 is the unsafe date and base
    		// + 2 is ovulation.
    		id_event++;
    		cal.add(Calendar.DATE, -17);
    		setAlarm(context, cal, id_event, "", false, 3, profile_id, dbHelper);
	    	if(Calendar.getInstance().before(cal)) {
	    		setAlarm(context, cal, id_event, context.getResources().getString(R.string.unsafe), true, 2, profile_id, dbHelper);
				storeEvent(context, cal, id_event, 2, profile_id);
	    	}
    		id_event++;
    		cal.add(Calendar.DATE, 3);
    		setAlarm(context, cal, id_event, "", false, 3, profile_id, dbHelper);
	    	if(Calendar.getInstance().before(cal)) {
	    		setAlarm(context, cal, id_event, context.getResources().getString(R.string.ovulation), true, 2, profile_id, dbHelper);
				storeEvent(context, cal, id_event, 3, profile_id);
	    	}
	    }

	}
	
	public static void storeEvent(Context context, Calendar cal, int id_event, int ftype, int profile_id) {
		// Reuses the static formatter, so the stored fdate has the "yyyy/MM/dd HH:mm" pattern.
		String date = dateFormat.format(cal.getTime());
		values.put("_id", id_event);
		values.put("fdate", date);
		values.put("ftype", ftype);
		values.put("profile_id", profile_id);
		// Removes any row with this id first, so rescheduling replaces an event instead of
		// inserting a second row with the same _id.
		context.getContentResolver().delete(Uri.withAppendedPath(MedcardProvider.femaleNotifUri, String.valueOf(id_event)), null, null);
		context.getContentResolver().insert(MedcardProvider.femaleNotifUri, values);
	}
	
	/**
	 * Same as the overload below, except the profile name comes from the static
	 * MainActivity.dbHelper.
	 */
	public static void setAlarm(Context context, Calendar cal, int id_event, String name, boolean checked, int medication_flag, int profile_id) {
		Intent intentAlarm = new Intent(context, AlarmReceiver.class);
		intentAlarm.putExtra("medication", medication_flag);
		// The extra adds 99900 again, while the PendingIntent request code stays id_event. Profile
		// 1's pill code 99903 is sent as 199803.
		intentAlarm.putExtra("id_event", 99900 + id_event);
		String profileName = MainActivity.dbHelper.getProfileName(profile_id);
		intentAlarm.putExtra("title", name + " - " + profileName);
		if(medication_flag == 3) {
			intentAlarm.putExtra("description", String.valueOf(profile_id));
		} else {
			intentAlarm.putExtra("description","");
		}
		intentAlarm.putExtra("checked", String.valueOf(checked));
		// FLAG_UPDATE_CURRENT keeps one PendingIntent per request code and replaces its extras.
		// Calling again with the same code therefore changes what an armed alarm delivers.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id_event, intentAlarm, PendingIntent.FLAG_UPDATE_CURRENT);
		 if(checked) {
			 AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			 alarmManager.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pendingIntent);
		 }
	}
	
	public static void setAlarm(Context context, Calendar cal, int id_event, String name, boolean checked, int medication_flag, int profile_id, MedcardDbHelper dbHelper) {
		Intent intentAlarm = new Intent(context, AlarmReceiver.class);
		intentAlarm.putExtra("medication", medication_flag);
		intentAlarm.putExtra("id_event", 99900 + id_event);
		String profileName = dbHelper.getProfileName(profile_id);
		intentAlarm.putExtra("title", name + " - " + profileName);
		if(medication_flag == 3) {
			intentAlarm.putExtra("description", String.valueOf(profile_id));
		} else {
			intentAlarm.putExtra("description","");
		}
		intentAlarm.putExtra("checked", String.valueOf(checked));
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id_event, intentAlarm, PendingIntent.FLAG_UPDATE_CURRENT);
		 if(checked) {
			 AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			 alarmManager.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pendingIntent);
		 }
	}
	
	public static void scheduleCourseAlarms(MedcardDbHelper dbHelper, Context context) {
		Cursor cursor = context.getContentResolver().query(MedcardProvider.drugUri, new String[] {"_id", "drname", "drnote", "drdatebegin", "id_event","drnumdays", "drvia"}, null, null, null);
		// Fallback values if the first drug's begin date fails to parse. A later failure keeps the
		// previous row's date instead.
		int year = 1990, month = 1, day = 1;
		
		while(cursor.moveToNext()) {
			int id_row = cursor.getInt(cursor.getColumnIndex("_id"));
			String drugName = cursor.getString(cursor.getColumnIndex("drname"));
			String note = cursor.getString(cursor.getColumnIndex("drnote"));
			int numDays = cursor.getInt(cursor.getColumnIndex("drnumdays"));
			int via = cursor.getInt(cursor.getColumnIndex("drvia"));
			String date = cursor.getString(cursor.getColumnIndex("drdatebegin"));
			int id_event = cursor.getInt(cursor.getColumnIndex("id_event"));
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
			Date dt = null;
			try {
				dt = sdf.parse(date);
				sdf = new SimpleDateFormat("dd/MM/yy");
				Calendar cal = Calendar.getInstance();
				cal.setTime(dt);
				year = cal.get(Calendar.YEAR);
				// Calendar months are zero-based, which is why month + 1 is used when the date
				// string is rebuilt below.
				month = cal.get(Calendar.MONTH);
				day = cal.get(Calendar.DAY_OF_MONTH);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// Lists the time-of-day rows that belong to this drug.
			Uri uriDrugTime = Uri.withAppendedPath(MedcardProvider.drugTimeUri, "0/0/" + String.valueOf(id_row));
			Cursor cursorTime = context.getContentResolver().query(uriDrugTime, new String[] {"_id", "ttime"}, null, null, null);
			// Fixed at the moment the time rows are queried; doses before it are skipped.
			Calendar cal = Calendar.getInstance();
			String datePatern = "dd/MM/yyyy HH:mm";
			String patt = "yyyy/MM/dd HH:mm";
			SimpleDateFormat sdf1 = new SimpleDateFormat(datePatern);
			SimpleDateFormat sdf2 = new SimpleDateFormat(patt);
			Date dt1 = new Date();
			if(cursorTime.moveToFirst()) {
				do {
					int id_time = cursorTime.getInt(cursorTime.getColumnIndex("_id"));
					//add event
					int offset = 0;
					// One dose per day step. With numDays 3 and drvia 2, offsets 0, 2 and 4 days
					// after the begin date are tried. A drvia of 0 repeats the begin day.
					for (int i = 0; i < numDays; i++) {
						Calendar cal2 = Calendar.getInstance();
						try {
							dt1 = sdf1.parse(String.valueOf(day) + "/" + String.valueOf(month + 1) + "/" + String.valueOf(year) + " " + cursorTime.getString(cursorTime.getColumnIndex("ttime")));
						} catch (ParseException e) {
							e.printStackTrace();
						}
						cal2.setTime(dt1);
						cal2.add(Calendar.DATE, offset);
						if(!cal2.before(cal)) {
							ContentValues values = new ContentValues();
							values.put("id_time", id_time);
							values.put("tndate", sdf2.format(cal2.getTime()));
							// A notification row is inserted only for doses at or after now, and
							// its new row id becomes the alarm's request code.
							Uri uri = context.getContentResolver().insert(MedcardProvider.timeNotificationUri, values);
							Intent intentAlarm = new Intent(context, AlarmReceiver.class);
							intentAlarm.putExtra("medication", 1);
							// The second path segment of the returned URI is taken as the new
							// row's id.
							int id_not = 100000 + Integer.parseInt(uri.getPathSegments().get(1));
							intentAlarm.putExtra("id_event", id_not);
							// Uses the current profile's name, not a profile stored with the drug.
							String profileName = dbHelper.getCurrentProfileName();
							intentAlarm.putExtra("title", drugName + " - " + profileName);
							intentAlarm.putExtra("description", note);
							intentAlarm.putExtra("checked", "true");
							PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id_not, intentAlarm, PendingIntent.FLAG_UPDATE_CURRENT);
							AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
							alarmManager.set(AlarmManager.RTC_WAKEUP, cal2.getTimeInMillis(), pendingIntent);
						}
						offset += via;
					}
					
				} while(cursorTime.moveToNext());
			}
			cursorTime.close();
		}
		cursor.close();
	}
	
	public static void restoreAlarms(Context context) {

		try {

		MedcardDbHelper dbHelper = new MedcardDbHelper(context);

		// The "0/0/0/0/0/0" suffix is the provider path this class uses to list every event.
		Cursor cursorEvent = context.getContentResolver().query(Uri.withAppendedPath(MedcardProvider.eventUri, "0/0/0/0/0/0"), new String[] {"Event._id", "name", "description", "ndate"}, null, null, null);
		while(cursorEvent.moveToNext()) {
			Uri uri = Uri.withAppendedPath(MedcardProvider.drugUri, cursorEvent.getString(0));
			Cursor cursorDrug = context.getContentResolver().query(uri, new String[] { "_id"}, null, null, null);
			while(cursorDrug.moveToNext()) {
				Uri uriTime = Uri.withAppendedPath(MedcardProvider.drugTimeUri, cursorDrug.getString(0));
				Cursor cursorEventTime = context.getContentResolver().query(uriTime, new String[] {"_id"}, null, null, null);
				while(cursorEventTime.moveToNext()) {
					int id_time = cursorEventTime.getInt(cursorEventTime.getColumnIndex("_id"));


					//find and clear event
					uri = Uri.withAppendedPath(MedcardProvider.timeNotificationUri, Integer.toString(id_time));
					Cursor cursor = context.getContentResolver().query(uri, new String[] {"_id"}, null, null, null);
			        while(cursor.moveToNext()) {
			        	int id_not = 100000 + cursor.getInt(cursor.getColumnIndex("_id"));
			        	
			        	Intent intentAlarm = new Intent(context, AlarmReceiver.class);
				        intentAlarm.putExtra("medication", 1);
				        intentAlarm.putExtra("id_event", id_not);
				        intentAlarm.putExtra("checked", "false");
				        // Only replaces the intent's extras with "checked" false; AlarmManager is
				        // not called here.
				        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id_not, intentAlarm, PendingIntent.FLAG_UPDATE_CURRENT);
			        }
			        cursor.close();
			        // The "0/" prefix selects the delete path for all notification rows of this
			        // time. This runs before scheduleCourseAlarms, which inserts new rows without
			        // checking for old ones, so rows do not pile up.
			        uri = Uri.withAppendedPath(MedcardProvider.timeNotificationUri, "0/" + Integer.toString(id_time));
					context.getContentResolver().delete(uri, null, null);
				}
				cursorEventTime.close();
			}
			cursorDrug.close();
		}
		cursorEvent.close();
		SimpleDateFormat dt = new SimpleDateFormat("yyyy/MM/dd HH:mm");
		// Formatted with the same zero-padded pattern as ndate, so the string comparison below
		// matches chronological order.
		String now = dt.format(new Date());
		cursorEvent = context.getContentResolver().query(Uri.withAppendedPath(MedcardProvider.eventUri, "0/0/0/0/0/0"), new String[] {"Event._id", "name", "description", "ndate", "profile_id"}, null, null, null);
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
		Date dat = null;

		while(cursorEvent.moveToNext()) {
			Intent intentAlarm = new Intent(context, AlarmReceiver.class);
			intentAlarm.putExtra("medication", 0);
	        intentAlarm.putExtra("id_event", cursorEvent.getInt(0));
	        String profileName = dbHelper.getProfileNameById(cursorEvent.getInt(4));
	        intentAlarm.putExtra("title", cursorEvent.getString(1) + " " + profileName);
	        intentAlarm.putExtra("description", cursorEvent.getString(2));
	        String checked = "false";
	        // Events with an empty ndate, or one not after now, keep "checked" false and are not
	        // armed.
	        if(!cursorEvent.getString(3).equals("") && cursorEvent.getString(3).compareTo(now) > 0)
	        	checked = "true";
	        intentAlarm.putExtra("checked", checked);
	        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, cursorEvent.getInt(0), intentAlarm, PendingIntent.FLAG_UPDATE_CURRENT);
	        if(checked.equals("true")) {
	        	AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
	        	Calendar cal = Calendar.getInstance();
	        	try {
					dat = dateFormat.parse(cursorEvent.getString(3));
				} catch (ParseException e) {
					e.printStackTrace();
				}
	        	cal.setTime(dat);
	        	alarmManager.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pendingIntent);
	        }
		} 
		cursorEvent.close();

		// Rebuilds the course notification rows deleted above and arms those still in the future.
		scheduleCourseAlarms(dbHelper, context);

		int[] profileIds = dbHelper.getAllProfileIds();
		for(int i = 0; i < profileIds.length; i++)
		{
			if(dbHelper.getUseCalendar(profileIds[i]) == 1)
			{
				scheduleCycleAlarms(context, profileIds[i], dbHelper);
			}
			if(dbHelper.getPillUse(profileIds[i]) == 1)
			{
				// Flag 1 keeps today's date when the pill time is still ahead; flag 2 would force
				// tomorrow.
				schedulePillAlarms(context, profileIds[i], 1, dbHelper);
			}
		}
		} catch(Exception ex) {

		}
	}
	
	public static void disarmPillAlarm(Context context, int profile_id, int medication_flag, MedcardDbHelper dbHelper) {
		// Same code as in schedulePillAlarms, so this call overwrites that alarm's intent.
		int id_event = 99900 + (profile_id - 1) * 4 + 3 ;
		
		if(dbHelper == null)
			dbHelper = new MedcardDbHelper(context);
		
		if(dbHelper.getPillUse(profile_id) == 1) {
			Calendar cal = Calendar.getInstance();
			// With checked false, setAlarm only rewrites the intent; cal is not read.
			setAlarm(context, cal, id_event, "", false, 2, profile_id, dbHelper);
		}
	}
	
	public static void disarmCycleAlarms(Context context, int profile_id, MedcardDbHelper dbHelper) {
	    if(dbHelper.getUseCalendar(profile_id) == 1) {
	    	Calendar cal = Calendar.getInstance();
	    	// Matches the three codes written by scheduleCycleAlarms for this profile.
	    	int id_event = (profile_id - 1) * 4 + 99900;
			setAlarm(context, cal, id_event, "", false, 3, profile_id, dbHelper);
			id_event++;
			setAlarm(context, cal, id_event, "", false, 3, profile_id, dbHelper);
			id_event++;
			cal.add(Calendar.DATE, 3);
			setAlarm(context, cal, id_event, "", false, 3, profile_id, dbHelper);
	    }
	}
	
	/**
	 * Runs the first passes of restoreAlarms, but every intent ends with "checked" false,
	 * notification rows are kept, and nothing is armed again.
	 */
	public static void refreshAlarms(final Context context) {

		try {

		MedcardDbHelper dbHelper = new MedcardDbHelper(context);

		Cursor cursorEvent = context.getContentResolver().query(Uri.withAppendedPath(MedcardProvider.eventUri, "0/0/0/0/0/0"), new String[] {"Event._id", "name", "description", "ndate"}, null, null, null);
		while(cursorEvent.moveToNext()) {
			Uri uri = Uri.withAppendedPath(MedcardProvider.drugUri, cursorEvent.getString(0));
			Cursor cursorDrug = context.getContentResolver().query(uri, new String[] { "_id"}, null, null, null);
			while(cursorDrug.moveToNext()) {
				Uri uriTime = Uri.withAppendedPath(MedcardProvider.drugTimeUri, cursorDrug.getString(0));
				Cursor cursorEventTime = context.getContentResolver().query(uriTime, new String[] {"_id"}, null, null, null);
				while(cursorEventTime.moveToNext()) {
					int id_time = cursorEventTime.getInt(cursorEventTime.getColumnIndex("_id"));


					uri = Uri.withAppendedPath(MedcardProvider.timeNotificationUri, Integer.toString(id_time));
					Cursor cursor = context.getContentResolver().query(uri, new String[] {"_id"}, null, null, null);
			        while(cursor.moveToNext()) {
			        	int id_not = 100000 + cursor.getInt(cursor.getColumnIndex("_id"));
			        	
			        	Intent intentAlarm = new Intent(context, AlarmReceiver.class);
				        intentAlarm.putExtra("medication", 1);
				        intentAlarm.putExtra("id_event", id_not);
				        intentAlarm.putExtra("checked", "false");
				        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id_not, intentAlarm, PendingIntent.FLAG_UPDATE_CURRENT);
			        }
			        cursor.close();
				}
				cursorEventTime.close();
			}
			cursorDrug.close();
		}
		cursorEvent.close();
		cursorEvent = context.getContentResolver().query(Uri.withAppendedPath(MedcardProvider.eventUri, "0/0/0/0/0/0"), new String[] {"Event._id", "name", "description", "ndate", "profile_id"}, null, null, null);

		while(cursorEvent.moveToNext()) {
			// Uses the application context, unlike the other intents built in this class.
			Intent intentAlarm = new Intent(context.getApplicationContext(), AlarmReceiver.class);
			intentAlarm.putExtra("medication", 0);
	        intentAlarm.putExtra("id_event", cursorEvent.getInt(0));
	        String profileName = dbHelper.getProfileNameById(cursorEvent.getInt(4));
	        intentAlarm.putExtra("title", cursorEvent.getString(1) + " " + profileName);
	        intentAlarm.putExtra("description", cursorEvent.getString(2));
	        intentAlarm.putExtra("checked", "false");
	        PendingIntent pendingIntent = PendingIntent.getBroadcast(context.getApplicationContext(), cursorEvent.getInt(0), intentAlarm, PendingIntent.FLAG_UPDATE_CURRENT);
		}
		cursorEvent.close();

		int[] profileIds = dbHelper.getAllProfileIds();
		for(int i = 0; i < profileIds.length; i++)
		{
			if(dbHelper.getUseCalendar(profileIds[i]) == 1)
			{
				// Overwrites cycle and pill intents only for profiles that have those features
				// turned on.
				disarmCycleAlarms(context, profileIds[i], dbHelper);
			}
			if(dbHelper.getPillUse(profileIds[i]) == 1)
			{
				disarmPillAlarm(context, profileIds[i], 1, dbHelper);
			}
		}
		} catch(Exception ex) {

		}
	}
}
