/*
 * Edits or creates a person's medical profile and, for female profiles that use the cycle
 * calendar, schedules cycle and pill reminders. onCreate reads the launch extras, fills the form
 * from the stored profile row or from defaults, then wires the checkbox cascades and the date and
 * time pickers. The save menu action validates the form, writes the profile and period rows
 * through the content providers, then calls the static scheduling helpers. Each profile owns four
 * consecutive alarm ids starting at 99900 + (profileId - 1) * 4: three cycle events, then one pill
 * event. The same id keys both the PendingIntent and the notification row, and the static helpers
 * share the static date formats and one static ContentValues.
 */
package com.GarlaZo.medcard;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Form screen whose fields hold picker state between the dialogs and the save handler, so values
 * chosen in a dialog are the ones save later reads back from the labels.
 */
public class ProfileActivity extends Activity {
	/**
	 * Parses the dd/MM/yyyy label text on save; with the yy pattern SimpleDateFormat reads a year
	 * of other than two digits literally, so the full four-digit year survives.
	 */
	static SimpleDateFormat shortDateFormat = new SimpleDateFormat("dd/MM/yy");
	/**
	 * Storage format for dates; its zero-padded, year-first layout lets plain String.compareTo
	 * order dates chronologically, which the save checks and period logic rely on.
	 */
	static SimpleDateFormat isoDateFormat = new SimpleDateFormat("yyyy/MM/dd");  
	/**
	 * Date-and-time form used for notification rows and for the pill start compared by DateUtils.
	 */
	static SimpleDateFormat isoDateTimeFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
	static DateFormat timeFormat = new SimpleDateFormat("HH:mm");
	/**
	 * A single ContentValues reused by every saveCalendarEvent call; each call overwrites all four
	 * keys before inserting, so nothing carries over from one event to the next.
	 */
	static ContentValues notifValues = new ContentValues();
    /**
     * Parsed and range-checked lengths from the form, set during save and then written to the
     * profile.
     */
    int cycleLength, periodLength, pillPeriodLength, pillBreakLength; 
    Date parsedDate;
    /**
     * alarmBaseId steps through the profile's alarm id block when reminders are cleared;
     * remindersEnabled is only assigned when the calendar box is checked at save.
     */
    int alarmBaseId, remindersEnabled;
	int pillHour, pillMinute;
	EditText nameEdit;
	CheckBox checkMale, checkFemale, checkSmoke, checkRhesusPlus, checkRhesusMinus, checkCalendar, checkEnableReminders,	checkTakingPills;
	TextView textCalendar, textEnableReminders, textTakingPills;
	String languageCode;
	private ImageView removeFemaleButton;
	/**
	 * Picker state for the two start dates; months are zero-based as in Calendar and
	 * DatePickerDialog.
	 */
	int pillStartYear, pillStartMonth, pillStartDay;
	int startYear, startMonth, startDay;	
	EditText mailEdit, insuranceEdit, cycleEdit, periodEdit, pillPeriodEdit, pillBreakEdit;
    TextView birthText, startDateText, remindersTimeText, pillStartDateText, pillTimeText;
    Spinner bloodSpinner, lifestyleSpinner;
	LinearLayout layoutUseFemale, layoutFemale, layoutTimeNotifications, layoutPills;
	/**
	 * Cursor over the edited profile row, closed once the form is filled.
	 */
	Cursor profileCursor;
	/**
	 * Stored codes: sex 2 is male and any other value is shown as female, smoke 2 checks the
	 * smoker box, rezus 2 checks Rh plus.
	 */
	int sex, smoke, rezus;
	/**
	 * editMode 1 edits the row profileId; any other value from the launching intent creates a new
	 * row on save, while -1 (no extra) skips all form setup. The uses* flags mirror the stored 0/1
	 * columns.
	 */
	int editMode = -1, profileId = -1, usesCalendar = 0, usesNotifications = 0, usesPills = 0;
	/**
	 * lastStartDate keeps the stored cycle start in yyyy/MM/dd form and is the lower bound for a
	 * new start date on save.
	 */
	String startDateString = "", lastStartDate = "", birthString = "", pillStartString = "", bornValue = "", dateValue = "", timeValue = "";
	/**
	 * Taken from the flag extra; 0 means MainActivity is started after a successful save.
	 */
	int launchFlag = -1;
	/**
	 * Period row values built on save: start, end, open flag, the cycle fields and the owning
	 * profile id.
	 */
	ContentValues periodValues = new ContentValues();
	/**
	 * Holds only flag 0, used to close the profile's open period when a later start date begins a
	 * new one.
	 */
	ContentValues closeValues = new ContentValues();
	/**
	 * Birth picker defaults: month 0 is January because months are zero-based, and together these
	 * match the label a new profile is given.
	 */
	int birthYear = 1970;
	public int initialYear = birthYear;
	int birthMonth = 0;
	public int initialMonth = birthMonth + 1;
	int birthDay = 1;
	public int initialDay = birthDay;
	/**
	 * Reminder picker defaults to 12:00, the same text a new profile's label shows.
	 */
	int reminderHour = 12;
	int reminderMinute = 0;

    /**
     * Runs only when the profile's stored notification flag is 1. The base moment is the stored
     * cycle start plus the first value of getCycleLengths, at the stored HH:mm time. Unsafe days
     * fall 17 days before it and ovulation 14 days before it. For a 28-day cycle that is day 28,
     * day 11 and day 14 after the start. Each event first resets its PendingIntent, then is armed
     * and recorded only if it still lies ahead.
     */
    public static void scheduleCycleAlarms(Context pContext, int pProfileId) {
		if (MainActivity.dbHelper.getUseNotifications(pProfileId) == 1) {
	    	java.util.Calendar cal = java.util.Calendar.getInstance();
	    	String startDate = MainActivity.dbHelper.getStartDate(pProfileId);
	    	// If the stored start date cannot be parsed, cal keeps the current moment and the
	    	// offsets are counted from now.
	    	try {
				cal.setTime(isoDateFormat.parse(startDate));
			} catch (ParseException e) {
				e.printStackTrace();
			}	    	
	    	cal.add(java.util.Calendar.DATE,  MainActivity.dbHelper.getCycleLengths(pProfileId)[0] );	    	
	    	String notificationTime = MainActivity.dbHelper.getNotificationTime(pProfileId); // Get time
	    	
	        // Expects a zero-padded HH:mm string: for 08:30, substring(0, 2) gives 8 and
	        // substring(3, 5) gives 30.
	        int hour = Integer.valueOf(notificationTime.substring(0, 2));
	        int minute = Integer.valueOf(notificationTime.substring(3, 5));
	        cal.set(java.util.Calendar.HOUR_OF_DAY, hour);	    	
	    	cal.set(java.util.Calendar.MINUTE, minute);
	    	ContentValues cv = new ContentValues();
	    	// First id of this profile's four-id block: profile 1 uses 99900 to 99903 and profile
	    	// 2 uses 99904 to 99907. Offsets 0, 1 and 2 are the cycle events here, and 3 is the
	    	// pill event.
	    	int nextId = 99900 + ((pProfileId - 1) * 4);	    	
	    	
	    	// Menstruation
	    	scheduleAlarm(pContext, cal, nextId, "", false, 3, pProfileId); // Reset the pending reminder first
	    	// Calendar.getInstance() is the current moment, so only events still ahead are armed;
	    	// past ones stay reset and get no notification row.
	    	if (java.util.Calendar.getInstance().before(cal)) {
	    		scheduleAlarm(pContext, cal, nextId, pContext.getResources().getString(R.string.menstruation), true, 2, pProfileId);
	    		// Notification row type 1 is menstruation; the callers in this class use 2 for
	    		// unsafe days, 3 for ovulation and 4 for pills.
	    		saveCalendarEvent(pContext, cal, nextId, 1, pProfileId);
	    	}   		
	    	
	    	// Unsafe days
	    	cal.add(java.util.Calendar.DATE,  -17 );					
	    	// The offsets accumulate on the same cal: minus 17 days from the expected period here,
	    	// then plus 3 below, so ovulation lands 14 days before it.
	    	nextId ++;
	    	scheduleAlarm(pContext, cal, nextId, "", false, 3, pProfileId);
	    	if (java.util.Calendar.getInstance().before(cal)) {
	    		scheduleAlarm(pContext, cal, nextId, pContext.getResources().getString(R.string.unsafe), true, 2, pProfileId);
	    		saveCalendarEvent(pContext, cal, nextId, 2, pProfileId);
	    	}	    	
	    	
	    	// Ovulation
	    	cal.add(java.util.Calendar.DATE, 3);					
	    	nextId ++;
	    	scheduleAlarm(pContext, cal, nextId, "", false, 3, pProfileId);
	    	if (java.util.Calendar.getInstance().before(cal)) {
	    		scheduleAlarm(pContext, cal, nextId, pContext.getResources().getString(R.string.ovulation), true, 2, pProfileId);
	    		saveCalendarEvent(pContext, cal, nextId, 3, pProfileId);		    	
	    	}	
		}
    }
    
    /**
     * Arms the single pill reminder in the fourth slot of the profile's id block, only when its
     * pill flag is 1. It starts from today at the stored pill time and moves to tomorrow when that
     * time has passed or pFlag is 2. It then skips forward over break days of the pill schedule.
     * Before the pill start, the alarm is set to the start date and time instead.
     */
    public static void schedulePillAlarms(Context pContext, int pProfileId, int pFlag) {
		String[] res;
		java.util.Calendar cal;
    	// Offset 3 of the block, so profile 1 gets 99903.
    	int nextId = 99900 + ((pProfileId - 1) * 4) + 3;  		
    	Date notificationTime=new Date();
    	Date nowTime=new Date();
		// Creates the shared helper when it is missing, so this method can run even when
		// MainActivity.dbHelper has not been set up.
		if (MainActivity.dbHelper == null) {
			MainActivity.dbHelper = new MedcardDbHelper(pContext);
		}	
		
    	if (MainActivity.dbHelper.getPillUse(pProfileId) == 1) {
	    	// There are pills to take, create notifications	
	    	cal = java.util.Calendar.getInstance();
    		// res[0] is the start date and res[1] the HH:mm time; joined with a space they match
    		// isoDateTimeFormat for the parse further down.
    		res = MainActivity.dbHelper.getPillStart(pProfileId); // Get date and time to start taking pills
    		String startDate = res[0]+" "+res[1];
				
    		// Check time of start taking 
	    	SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm"); 
	    	Date nowTimeOfTaking = new Date();
			try {
				// Both values are parsed with HH:mm only, so the comparison below looks at time of
				// day and ignores the date.
				notificationTime = dateFormat.parse(res[1]);
				nowTime = dateFormat.parse(dateFormat.format(nowTimeOfTaking));
	        } catch (ParseException e) {
				e.printStackTrace();
			}			        
			
	    	// An exact match with the current minute counts as passed, because the test is "not
	    	// before".
	    	if (!nowTime.before(notificationTime) || (pFlag == 2) ) {
	    		cal.add(java.util.Calendar.DATE, 1);
	    	}

    		// The first value is the number of active pill days and the second the number of break
    		// days.
    		int[] pills = MainActivity.dbHelper.getPillSchedule(pProfileId);
    		int pillPeriodLen = pills[0], pillBreakLen = pills[1];

    		int hour = Integer.valueOf(res[1].substring(0, 2));
    		int minute = Integer.valueOf(res[1].substring(3, 5));
    		cal.set(java.util.Calendar.HOUR_OF_DAY, hour);
    		cal.set(java.util.Calendar.MINUTE, minute);
    		cal.set(java.util.Calendar.SECOND, 0);

    		// delta is used as the number of days from the pill start to the candidate reminder; a
    		// negative value means the course has not started yet.
    		int delta = (int)DateUtils.daysBetweenWithTime(isoDateTimeFormat.format(cal.getTime()), startDate);
    		// Resets the pill slot before it is armed again at the end of this method.
    		scheduleAlarm(pContext, cal, nextId, "", false, 2, pProfileId); // Reset the pending reminder first
    		// Check if today is a pill taking day
    		if (delta >= 0) {
    			// Position within the repeating pill-plus-break cycle. With 21 pill days and 7
    			// break days the cycle is 28: delta 23 gives mod 23, a break day, so 5 days are
    			// added and the reminder lands on delta 28, the first day of the next pack. With a
    			// break of 0, mod always stays below the pill period and nothing shifts.
    			int mod = delta % (pillPeriodLen + pillBreakLen);
    			if (mod >= pillPeriodLen) {
    				cal.add(java.util.Calendar.DATE, pillPeriodLen + pillBreakLen - mod);
    			}
    		} else {
    			try {
					notificationTime = isoDateTimeFormat.parse(startDate);
				} catch (ParseException e) {
					e.printStackTrace();
				}
    			cal.setTime(notificationTime);
    		}
			// Arms the alarm and stores a type 4 notification row under the same id.
			scheduleAlarm(pContext, cal, nextId, pContext.getResources().getString(R.string.taking_pills), true, 3, pProfileId);
			saveCalendarEvent(pContext, cal, nextId, 4, pProfileId);
    	}    
    }
    
    /**
     * Replaces the notification row whose _id equals the alarm id. The provider delete targets
     * that id's row path first, then the insert writes the new row under the same _id, with date,
     * type and profile.
     */
    public static void saveCalendarEvent(Context pContext, Calendar pCal, int pId, int pEventType, int pProfileId) {  	
        // Stored as yyyy/MM/dd HH:mm.
        String df = isoDateTimeFormat.format(pCal.getTime());
        notifValues.put("_id", pId);
        notifValues.put("fdate", df);
        notifValues.put("ftype", pEventType);	        
        notifValues.put("profile_id", pProfileId);	

        pContext.getContentResolver().delete(Uri.withAppendedPath(MedcardProvider.femaleNotifUri, String.valueOf(pId)), null, null);
        pContext.getContentResolver().insert(MedcardProvider.femaleNotifUri, notifValues);       	
    }  	    
    
    /**
     * Builds the AlarmReceiver broadcast for slot pId and either just refreshes it or also arms
     * it. FLAG_UPDATE_CURRENT with request code pId makes each call for an id replace the extras
     * of the earlier PendingIntent. A call with pDisplayRemainder false therefore overwrites a
     * pending reminder's content, including checked=false, without touching AlarmManager. pCal is
     * only read when arming, so null is accepted otherwise.
     */
    public static void scheduleAlarm(Context pContext, Calendar pCal, int pId, String pNotificationMessage, boolean pDisplayRemainder, int pMedication, int pProfileId) {
		Intent intent = new Intent(pContext, AlarmReceiver.class);
		intent.putExtra("medication", pMedication);
		// The receiver gets 99900 added to pId, so slot 99900 arrives as 199800.
		intent.putExtra("id_event", 99900 + pId);
		String name = MainActivity.dbHelper.getProfileName(pProfileId);
		// Title is the message, a dash and the profile name from the database; for resets the
		// message part is empty.
		intent.putExtra("title", pNotificationMessage + " - "+name);
		// Only medication code 3 carries the profile id as its description.
		if (pMedication == 3) {
			intent.putExtra("description", String.valueOf(pProfileId));
		} else {
			intent.putExtra("description", "");
		}
		// Passed as the string "true" or "false".
		intent.putExtra("checked", String.valueOf(pDisplayRemainder));
		PendingIntent sender = PendingIntent.getBroadcast(pContext, pId, intent, PendingIntent.FLAG_UPDATE_CURRENT); 
		if (pDisplayRemainder) {
			AlarmManager am = (AlarmManager) pContext.getSystemService(ALARM_SERVICE);
			// RTC_WAKEUP uses wall-clock time and wakes the device; setting again with an equal
			// PendingIntent replaces the earlier alarm.
			am.set(AlarmManager.RTC_WAKEUP, pCal.getTimeInMillis(), sender);
		}
    }
    
    /**
     * Deletes the profile's notification rows through the provider path 0/<profileId>, for example
     * 0/5 for profile 5. Save calls it first, and only the scheduling helpers write the rows back.
     */
    public static void deleteCalendarEvents(Context pContext, int pProfileId) {
    	pContext.getContentResolver().delete(Uri.withAppendedPath(MedcardProvider.femaleNotifUri, String.valueOf( 0 + "/" + pProfileId)), null, null);
    }	
    
	/**
	 * Reports RESULT_OK with an empty intent before the default back handling finishes the
	 * activity, the same result a save returns.
	 */
	@Override
	public void onBackPressed() {  
		Intent intent = new Intent();
		setResult(RESULT_OK, intent);		    		
		super.onBackPressed();
	}	    
	
	/**
	 * Applies the theme, reads the launch extras and, when an edit extra is present, fills the
	 * form from the stored profile or with defaults. Listeners are attached only after the form is
	 * filled, so the initial setChecked calls do not run the checkbox cascades.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// setTheme must run before setContentView for the black theme to reach the inflated views.
		if (AppSettings.themeName.compareTo("black") == 0) {
			setTheme(R.style.BlackTheme);
		}		
		
		setContentView(R.layout.activity_profile);
		LinearLayout layout = (LinearLayout)findViewById(R.id.llfon);
		MainActivity.setBackgroundTheme(layout, getApplicationContext(), AppSettings.themeName);	
		
		Intent intent = getIntent();
		launchFlag = intent.getIntExtra("flag", -1);
		editMode = intent.getIntExtra("edit", -1);	
		// Without an edit extra nothing below runs: no views are looked up and no listeners are
		// attached.
		if ( editMode != -1) {
			if (editMode == 1) { // Edit profile
				// Arrives as a long extra and is narrowed to int for provider paths and alarm ids.
				profileId = (int) intent.getLongExtra("profile_id", -1);	
				
				ContentValues cvProfileUpdate = new ContentValues();
				// Marks the row with prflagadd 1 as soon as editing starts; save writes the same
				// value again.
				cvProfileUpdate.put("prflagadd", "1");
				getContentResolver().update(Uri.withAppendedPath(MedcardProvider.profileUri, String.valueOf(profileId)), cvProfileUpdate, null, null);							
			}
			
	    	// Read in both modes; for a new profile profileId is still -1 at this point.
	    	lastStartDate = MainActivity.dbHelper.getStartDate(profileId);	
	    	
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	        layoutUseFemale = (LinearLayout) findViewById(R.id.layoutUseFemale);
	        layoutTimeNotifications = (LinearLayout) findViewById(R.id.layoutTimeNotifications);
	        layoutPills = (LinearLayout) findViewById(R.id.layoutPills);
	        layoutFemale = (LinearLayout) findViewById(R.id.layoutFemale);	        
			checkCalendar = (CheckBox) findViewById(R.id.checkCalendar);
			textCalendar = (TextView) findViewById(R.id.textCalendar);
			checkMale = (CheckBox) findViewById(R.id.checkMale);
			checkFemale = (CheckBox) findViewById(R.id.checkFemale);
			checkSmoke = (CheckBox) findViewById(R.id.checkSmoke);
			checkRhesusPlus = (CheckBox) findViewById(R.id.checkPlus);
			checkRhesusMinus = (CheckBox) findViewById(R.id.checkMinus);
			checkEnableReminders = (CheckBox) findViewById(R.id.checkEnableReminders);
			textEnableReminders = (TextView) findViewById(R.id.textEnableReminders);	
			checkTakingPills = (CheckBox) findViewById(R.id.checkTakingPills);
			textTakingPills = (TextView) findViewById(R.id.textTakingPills);
	    	nameEdit = (EditText) findViewById(R.id.name);
	    	birthText = (TextView) findViewById(R.id.birth);
	    	mailEdit = (EditText) findViewById(R.id.docMail);
	    	startDateText = (TextView) findViewById(R.id.start_date);
	    	pillStartDateText = (TextView) findViewById(R.id.pill_start_date);
	    	insuranceEdit = (EditText) findViewById(R.id.insurance);	
	    	cycleEdit = (EditText) findViewById(R.id.cycle);	
	    	periodEdit = (EditText) findViewById(R.id.period);	
	    	pillPeriodEdit = (EditText) findViewById(R.id.pill_period);	
	    	pillBreakEdit = (EditText) findViewById(R.id.pill_break);	
	    	remindersTimeText = (TextView) findViewById(R.id.time_reminders);
	    	pillTimeText = (TextView) findViewById(R.id.time_pill_reminders);
	    	int resId;	
			// Spinner rows use the light layout for theme 1 and the black one otherwise.
			if (AppSettings.theme == 1) {
				resId = R.layout.my_spinner_textview;
			} else {
				resId = R.layout.my_spinner_textview_black;
			}
			
	        bloodSpinner = (Spinner) findViewById(R.id.spinner_groups);
	        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, resId, getResources().getStringArray(R.array.blood_arrays));
	        bloodSpinner.setAdapter(adapter);	
	        lifestyleSpinner = (Spinner) findViewById(R.id.spinner_lifestyles);
	        ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(this, resId, getResources().getStringArray(R.array.lifestyle_arrays));
	        lifestyleSpinner.setAdapter(adapter2);	
	        removeFemaleButton = (ImageView) findViewById(R.id.buttonRemoveFemale);
	        // Opens the removal confirmation, dialog id 5.
	        removeFemaleButton.setOnClickListener(new OnClickListener() {					
					public void onClick(View v) {
						showDialog(5); 
					}
				});	
	        if (editMode == 1) {
				profileCursor = getContentResolver().query(Uri.withAppendedPath(MedcardProvider.profileUri, String.valueOf(profileId)), new String[] { "prname", "prsex", "prborn", "prsmoke",
						"prblood", "prrezus", "prpolis", "prflagadd", "lifestyle", "prusecalendar",
						"prcycle", "prperiod", "prstartdate",
						"prusenotifications", "prtimenotifications",
						"prpilluse", "prpillperiod", "prpillbreak", "prpillstartdate",
						"prpilltime", "prmail"},
						null, null, null);			  

				// If the row is missing, the form keeps its layout defaults, and the cursor is
				// still closed below.
				if (profileCursor.moveToFirst()) {
				    nameEdit.setText(profileCursor.getString(profileCursor.getColumnIndex("prname")));	
				    bornValue = profileCursor.getString(profileCursor.getColumnIndex("prborn"));	
				    mailEdit.setText(profileCursor.getString(profileCursor.getColumnIndex("prmail")));
				    // Stored dates are yyyy/MM/dd and shown as dd/MM/yyyy; the split year,
				    // zero-based month and day seed the birth date picker.
				    SimpleDateFormat fmtIn = new SimpleDateFormat("yyyy/MM/dd");
				    try {
				    	Date birthDate = fmtIn.parse(bornValue);
						SimpleDateFormat fmtOut = new SimpleDateFormat("dd/MM/yyyy");
				        birthText.setText(fmtOut.format(birthDate));
						Calendar cal = Calendar.getInstance();
						cal.setTime(birthDate);						
						birthYear = cal.get(Calendar.YEAR);	
						birthMonth = cal.get(Calendar.MONTH);	
						birthDay = cal.get(Calendar.DAY_OF_MONTH);							
					} catch (ParseException e) {
						e.printStackTrace();
					}							    
				    // The female section is shown only when the calendar flag is 1; otherwise it
				    // is hidden.
				    usesCalendar = profileCursor.getInt(profileCursor.getColumnIndex("prusecalendar"));	
				    if (usesCalendar == 1) {
				    	checkCalendar.setChecked(true);
				    	layoutFemale.setVisibility(View.VISIBLE);	
				    } else {
				    	layoutFemale.setVisibility(View.GONE);	
				    }
				    usesNotifications = profileCursor.getInt(profileCursor.getColumnIndex("prusenotifications"));	
				    if (usesNotifications == 1) {
				    	checkEnableReminders.setChecked(true);
				    	layoutTimeNotifications.setVisibility(View.VISIBLE);	
					}
				    
			    	// Set start date
			    	dateValue = lastStartDate;
					// Start date picker and label come from lastStartDate; when it is null or
					// empty they fall back to today.
					Calendar cal = Calendar.getInstance();	  
			    	parsedDate = new Date();
			    	if ( (dateValue != null) && (dateValue.compareTo("") != 0) ) {
				    	try {
				    		parsedDate = fmtIn.parse(dateValue);
						} catch (ParseException e) {
							e.printStackTrace();
						}
			    	}	       	    	
			    	cal.setTime(parsedDate);
					startYear = cal.get(Calendar.YEAR);	
					startMonth = cal.get(Calendar.MONTH);
					startDay = cal.get(Calendar.DAY_OF_MONTH);
				    SimpleDateFormat fmtOut = new SimpleDateFormat("dd/MM/yyyy");
				    String df = fmtOut.format(parsedDate);					
					startDateText.setText(df);	
			        
			        // Set reminders time	
			    	timeValue = profileCursor.getString(profileCursor.getColumnIndex("prtimenotifications"));
					// With an empty stored time the label stays empty, while the picker starts at
					// the current time of day.
					Calendar cal2 = Calendar.getInstance();	  				    	
			    	parsedDate = new Date();
			    	if ( (timeValue != null) && (timeValue.compareTo("") != 0) ) {
			    		try {					    		
					        parsedDate = timeFormat.parse(timeValue);
						} catch (ParseException e) {
							e.printStackTrace();
						}
			    	}	
			    	remindersTimeText.setText(timeValue);
			    	cal2.setTime(parsedDate);	
			    	reminderHour = cal2.get(Calendar.HOUR_OF_DAY);
			    	reminderMinute = cal2.get(Calendar.MINUTE);
			        
	        	    usesPills = profileCursor.getInt(profileCursor.getColumnIndex("prpilluse"));	
		            if (usesPills == 1) {
		            	checkTakingPills.setChecked(true);
					    layoutPills.setVisibility(View.VISIBLE);	
		            }		
		    	    
	        	    // The pill start follows the same rule as the cycle start: the stored value,
	        	    // or today when it is empty.
	        	    dateValue = profileCursor.getString(profileCursor.getColumnIndex("prpillstartdate"));	
					Calendar cal7 = Calendar.getInstance();	  
			    	parsedDate = new Date();
			    	if ( (dateValue != null) && (dateValue.compareTo("") != 0) ) {
				    	try {
				    		parsedDate = fmtIn.parse(dateValue);
						} catch (ParseException e) {
							e.printStackTrace();
						}
			    	}	       	    	
			    	cal7.setTime(parsedDate);
			    	pillStartYear = cal7.get(Calendar.YEAR);	
			    	pillStartMonth = cal7.get(Calendar.MONTH);
			    	pillStartDay = cal7.get(Calendar.DAY_OF_MONTH);
				    SimpleDateFormat fmtOut2 = new SimpleDateFormat("dd/MM/yyyy");
				    String pillDf = fmtOut2.format(parsedDate);					
					pillStartDateText.setText(pillDf);						    

			    	timeValue = profileCursor.getString(profileCursor.getColumnIndex("prpilltime"));
					Calendar cal8 = Calendar.getInstance();	  				    	
			    	parsedDate = new Date();
			    	if ( (timeValue != null) && (timeValue.compareTo("") != 0) ) {
			    		try {					    		
					        parsedDate = timeFormat.parse(timeValue);
						} catch (ParseException e) {
							e.printStackTrace();
						}
			    	}	
			    	pillTimeText.setText(timeValue);
			    	cal8.setTime(parsedDate);	
			    	pillHour = cal8.get(Calendar.HOUR_OF_DAY);
			    	pillMinute = cal8.get(Calendar.MINUTE);
			    	
			    	pillPeriodEdit.setText(profileCursor.getString(profileCursor.getColumnIndex("prpillperiod")));
			    	pillBreakEdit.setText(profileCursor.getString(profileCursor.getColumnIndex("prpillbreak")));
			    	cycleEdit.setText(profileCursor.getString(profileCursor.getColumnIndex("prcycle")));
			    	periodEdit.setText(profileCursor.getString(profileCursor.getColumnIndex("prperiod")));
			    	// Spinner positions come straight from stored values that save writes with
			    	// getSelectedItemId, which for an ArrayAdapter equals the position.
			    	bloodSpinner.setSelection(profileCursor.getInt(profileCursor.getColumnIndex("prblood")));
			    	lifestyleSpinner.setSelection(profileCursor.getInt(profileCursor.getColumnIndex("lifestyle")));
			    	insuranceEdit.setText(profileCursor.getString(profileCursor.getColumnIndex("prpolis")));
				    // Code 2 shows male and hides the calendar opt-in; every other value is shown
				    // as female.
				    sex = profileCursor.getInt(profileCursor.getColumnIndex("prsex"));	
				    if (sex == 2) { 
				    	checkMale.setChecked(true);
					    layoutUseFemale.setVisibility(View.GONE);	
				    } else { // Consider Female profile 
			            checkFemale.setChecked(true);
					    layoutUseFemale.setVisibility(View.VISIBLE);	
			        }
				    smoke = profileCursor.getInt(profileCursor.getColumnIndex("prsmoke"));	
				    if (smoke == 2) { 
				    	checkSmoke.setChecked(true);
					}
				    // Exactly one rhesus box starts checked: plus for code 2, minus otherwise.
				    rezus = profileCursor.getInt(profileCursor.getColumnIndex("prrezus"));	
				    if (rezus == 2) { 
				    	checkRhesusPlus.setChecked(true);
					} else {
						checkRhesusMinus.setChecked(true);
					}
				}
				profileCursor.close();
			} else { //insert
		    	// New profile defaults: male, non-smoker, Rh plus, 28-day cycle with a 4-day
		    	// period, 21 pill days and 7 break days, both reminder times at 12:00 and today
		    	// for both start dates.
		    	nameEdit.setText("");	
		    	birthText.setText("01/01/1970");
		    	remindersTimeText.setText("12:00");
		    	pillTimeText.setText("12:00");
			    mailEdit.setText("");			    	
	            Calendar cal = Calendar.getInstance();
	            Date date = new Date();
	            cal.setTime(date);            
	            startYear = cal.get(Calendar.YEAR);
	            pillStartYear = cal.get(Calendar.YEAR);
	            startMonth = cal.get(Calendar.MONTH);
	            pillStartMonth = cal.get(Calendar.MONTH);
	            startDay = cal.get(Calendar.DAY_OF_MONTH);   
	            pillStartDay = cal.get(Calendar.DAY_OF_MONTH);   
	            SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
	            String df = dateFormat.format(date); 
		    	startDateText.setText(df);
		    	pillStartDateText.setText(df);
			    bloodSpinner.setSelection(0);
			    lifestyleSpinner.setSelection(0);
			    insuranceEdit.setText("");
			    checkMale.setChecked(true);
					checkSmoke.setChecked(false);
			    checkRhesusPlus.setChecked(true);
			    cycleEdit.setText("28");
			    periodEdit.setText("4");    
			    pillPeriodEdit.setText("21");
			    pillBreakEdit.setText("7");
			}		
	        // Checking male turns off female and every calendar option, hides their sections and
	        // locks the male, female and calendar boxes against taps. The calendar label's handler
	        // and the calendar listener are what make them clickable again.
	        checkMale.setOnCheckedChangeListener(new OnCheckedChangeListener() {
	            @Override
	            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	                if (isChecked) {
	                	checkFemale.setChecked(false);
	                	checkCalendar.setChecked(false);
	                	checkEnableReminders.setChecked(false);      	                	
	                	checkTakingPills.setChecked(false);
	                	layoutTimeNotifications.setVisibility(View.GONE);
	                    layoutPills.setVisibility(View.GONE);
	                    layoutFemale.setVisibility(View.GONE);
			            checkMale.setClickable(false);
			            checkFemale.setClickable(false);
			            checkCalendar.setClickable(false);	                    
	                }            	                
	            }
	        });	
	        
	        // Female checked shows the calendar opt-in and resets the calendar, reminder and pill
	        // options; unchecking falls back to male. Nested setChecked calls run another box's
	        // listener only when its state really changes, which is what ends these chains.
	        checkFemale.setOnCheckedChangeListener(new OnCheckedChangeListener() {
	            @Override
	            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	                if (isChecked) {
	                	checkMale.setChecked(false);
	                	checkCalendar.setChecked(false);
	                	checkEnableReminders.setChecked(false); 
	                	checkTakingPills.setChecked(false);
	                	layoutTimeNotifications.setVisibility(View.GONE);
	                    layoutPills.setVisibility(View.GONE);	                	
	                    layoutUseFemale.setVisibility(View.VISIBLE);
	                } else {
	                	checkMale.setChecked(true);
	                	checkCalendar.setChecked(false);
	                	checkEnableReminders.setChecked(false); 
	                	checkTakingPills.setChecked(false);
	                	layoutTimeNotifications.setVisibility(View.GONE);
	                    layoutPills.setVisibility(View.GONE);  
	                    layoutFemale.setVisibility(View.GONE);	                	
	                }            	                
	            }
	        });  	        
	        
	        // Calendar on turns on female, reminders and pills and shows their sections. The box
	        // is locked while this runs and unlocked at the end only when male is not checked.
	        // Calendar off clears reminders and pills but leaves the female section visible.
	        checkCalendar.setOnCheckedChangeListener(new OnCheckedChangeListener() {
	            @Override
	            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	                if (isChecked) {
	                	checkFemale.setChecked(true);
			            checkCalendar.setClickable(false);
	                	checkEnableReminders.setChecked(true);	 
	                	checkTakingPills.setChecked(true);
	                    layoutFemale.setVisibility(View.VISIBLE);	                	
	                	layoutTimeNotifications.setVisibility(View.VISIBLE);
	                    layoutPills.setVisibility(View.VISIBLE);	   
	                    if (checkMale.isChecked() == false) {
				        	checkCalendar.setClickable(true);
	                    }
	                } else {
	                	checkEnableReminders.setChecked(false);	 
	                	checkTakingPills.setChecked(false);
	                	layoutTimeNotifications.setVisibility(View.GONE);
	                    layoutPills.setVisibility(View.GONE);	    
	                }            	                
	            }
	        });
	        
	        // Checking reminders pulls the calendar and pills on; unchecking only hides the
	        // reminder time section.
	        checkEnableReminders.setOnCheckedChangeListener(new OnCheckedChangeListener() {
	            @Override
	            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	                if (isChecked) {
	                	checkCalendar.setChecked(true);
	                	checkTakingPills.setChecked(true);
	                    layoutFemale.setVisibility(View.VISIBLE);	  
	                	layoutTimeNotifications.setVisibility(View.VISIBLE);
	                    layoutPills.setVisibility(View.VISIBLE);	   
	            	} else {
	            		layoutTimeNotifications.setVisibility(View.GONE);
	            	}
	            }
	        });	        
	        
	        // Checking pills pulls the calendar and reminders on; unchecking only hides the pill
	        // section.
	        checkTakingPills.setOnCheckedChangeListener(new OnCheckedChangeListener() {
	            @Override
	            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	                if (isChecked) {
	                	checkCalendar.setChecked(true);
	                	checkEnableReminders.setChecked(true);
	                    layoutFemale.setVisibility(View.VISIBLE);	  
	                	layoutTimeNotifications.setVisibility(View.VISIBLE);
	                    layoutPills.setVisibility(View.VISIBLE);	   
	            	} else {
	            		layoutPills.setVisibility(View.GONE);
	            	}
	            }
	        });	     	        
	        
	        // Tapping a label toggles its box and forces the calendar on, whatever the new state
	        // of the box.
	        textEnableReminders.setOnClickListener(new OnClickListener() {
	            @Override
	            public void onClick(View v) {	                
	                checkEnableReminders.setChecked(!checkEnableReminders.isChecked());  
	                checkCalendar.setChecked(true);
	            }
	        });	 	        
	        
	        // The calendar label also drives the sex boxes: on forces female and locks both boxes,
	        // off unlocks them.
	        textCalendar.setOnClickListener(new OnClickListener() {
	            @Override
	            public void onClick(View v) {	                
	                checkCalendar.setChecked(!checkCalendar.isChecked());  
	                if (checkCalendar.isChecked()) {
		                checkMale.setChecked(false);
		                checkFemale.setChecked(true);
				        checkMale.setClickable(false);
				        checkFemale.setClickable(false);
	                } else {
				        checkMale.setClickable(true);
				        checkFemale.setClickable(true);		                	
	                }
	            }
	        });	 	        
	        
	        textTakingPills.setOnClickListener(new OnClickListener() {
	            @Override
	            public void onClick(View v) {
	                checkTakingPills.setChecked(!checkTakingPills.isChecked());    
	                checkCalendar.setChecked(true);
	            }
	        });	     	        
	        
	        // The rhesus boxes act as a pair: changing one sets the other to the opposite, so
	        // exactly one stays checked.
	        checkRhesusPlus.setOnCheckedChangeListener(new OnCheckedChangeListener() {
	            @Override
	            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	                if (isChecked) {
	                	checkRhesusMinus.setChecked(false);
	                } else {
	                	checkRhesusMinus.setChecked(true);
	                }            	                
	            }
	        });	  	        
	        
	        checkRhesusMinus.setOnCheckedChangeListener(new OnCheckedChangeListener() {
	            @Override
	            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	                if (isChecked) {
	                	checkRhesusPlus.setChecked(false);
	                } else {
	                	checkRhesusPlus.setChecked(true);
	                }            	                
	            }
	        });	         
	        
	        // Date and time labels open managed dialogs: 0 birth date, 1 cycle start, 2 reminder
	        // time, 3 pill start, 4 pill time.
	        birthText.setOnClickListener(new OnClickListener() {
	         
	            public void onClick(View v) {
	                showDialog(0);
	            }
	        });	
	        
	        startDateText.setOnClickListener(new OnClickListener() {
		         
	            public void onClick(View v) {
	                showDialog(1);
	            }
	        });	  
	        
	        remindersTimeText.setOnClickListener(new OnClickListener() {
			         
	            public void onClick(View v) {
	                showDialog(2);
	            }
	        });	        
	        
	        pillStartDateText.setOnClickListener(new OnClickListener() {
		         
	            public void onClick(View v) {
	                showDialog(3);
	            }
	        });	  	        
	        
	        pillTimeText.setOnClickListener(new OnClickListener() {
			         
	            public void onClick(View v) {
	                showDialog(4);
	            }
	        });		        	        
		}
	}	
	
    /**
     * The managed-dialog mechanism calls this only the first time an id is shown and reuses that
     * dialog later, so each picker opens on the values current at its creation and then keeps its
     * own state. Unknown ids return null.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        AlertDialog.Builder adb=null;
        switch(id) {
        // Not cancelable with back, so one of the two buttons has to be used; yes is handled by
        // ConfirmDeleteProfileListener.
        case 5:
        	if (AppSettings.theme == 1) {
		    	adb = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
			} else {
		    	adb = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_DARK);
			}						
			adb.setMessage(R.string.sure_remove_female_profile)
		       .setCancelable(false)
		       .setPositiveButton (R.string.yes, new ConfirmDeleteProfileListener(this))
		       .setNegativeButton (R.string.no, new DialogInterface.OnClickListener() {
		               public void onClick(final DialogInterface dialog,	final int id) {
		                     dialog.cancel();
		               }
		       });
			dialog = adb.create();
			break;	        
            
        case 0:
            dialog = new DatePickerDialog(this, birthDateListener, birthYear, birthMonth, birthDay );
            break;
        case 1:
            dialog = new DatePickerDialog(this, startDateListener, startYear, startMonth, startDay );
            break;
        case 2:
            // true selects 24-hour display, matching the HH:mm label text.
            dialog = new TimePickerDialog(this, reminderTimeListener, reminderHour, reminderMinute, true);
            break;
        case 3:
            dialog = new DatePickerDialog(this, pillStartDateListener, pillStartYear, pillStartMonth, pillStartDay );
            break;
        case 4:
            dialog = new TimePickerDialog(this, pillTimeListener, pillHour, pillMinute, true);
            break;            
        }
        return dialog;
    }	
    
    /**
     * Keeps the picked birth date for the picker and shows it as dd/MM/yyyy, which save parses
     * back.
     */
    private DatePickerDialog.OnDateSetListener birthDateListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int monthOfYear, final int dayOfMonth) {

    		String dateText = "";
            birthYear = year;
            birthMonth = monthOfYear;
            birthDay = dayOfMonth;
		    SimpleDateFormat fmtOut = new SimpleDateFormat("dd/MM/yyyy");
		    // The deprecated Date constructor counts years from 1900 and months from 0, so 1900 is
		    // subtracted while the picker's zero-based month passes through unchanged.
		    dateText = fmtOut.format(new Date(birthYear - 1900, birthMonth, birthDay));					
			birthText.setText(dateText);	
        }
    };  
    
    /**
     * Same as the birth picker, for the cycle start; save reads the label text, so that text is
     * what gets stored.
     */
    private DatePickerDialog.OnDateSetListener startDateListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int monthOfYear, final int dayOfMonth) {

            startYear = year;
            startMonth = monthOfYear;
            startDay = dayOfMonth;
		    SimpleDateFormat fmtOut = new SimpleDateFormat("dd/MM/yyyy");
		    String dateText;	
		    dateText = fmtOut.format(new Date(startYear - 1900, startMonth, startDay) );					
			startDateText.setText(dateText);	
        }
    };     
    
    /**
     * Keeps the chosen time for the picker and writes the label zero-padded.
     */
    private TimePickerDialog.OnTimeSetListener reminderTimeListener = new TimePickerDialog.OnTimeSetListener() {			
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			reminderHour = hourOfDay;
			reminderMinute = minute;
            String hourText = String.valueOf(reminderHour);
            String minuteText = String.valueOf(reminderMinute);
            // Padding keeps the fixed HH:mm form: 7 and 5 become 07:05, which the schedulers slice
            // by character position.
            if (reminderHour<10) hourText = "0" + hourText;
            if (reminderMinute<10) minuteText = "0" + minuteText;
			remindersTimeText.setText(hourText + ":" + minuteText);			    	
		}				
	}; 	    
    
    /**
     * Same as the cycle start picker, for the first pill day.
     */
    private DatePickerDialog.OnDateSetListener pillStartDateListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int monthOfYear, final int dayOfMonth) {

        	pillStartYear = year;
        	pillStartMonth = monthOfYear;
        	pillStartDay = dayOfMonth;
		    SimpleDateFormat fmtOut = new SimpleDateFormat("dd/MM/yyyy");
		    String dateText;	
		    dateText = fmtOut.format(new Date(pillStartYear - 1900, pillStartMonth, pillStartDay) );					
		    pillStartDateText.setText(dateText);	
        }
    };     
    
    /**
     * Same padding as the reminder time, for the pill reminder time.
     */
    private TimePickerDialog.OnTimeSetListener pillTimeListener = new TimePickerDialog.OnTimeSetListener() {			
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			pillHour = hourOfDay;
			pillMinute = minute;
            String hourText = String.valueOf(pillHour);
            String minuteText = String.valueOf(pillMinute);
            if (pillHour<10) hourText = "0" + hourText;
            if (pillMinute<10) minuteText = "0" + minuteText;
            pillTimeText.setText(hourText + ":" + minuteText);			    	
		}				
	}; 	    
    

	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.profile, menu);
		return true;
	}
	
	/**
	 * Only the save action is handled. Its order is: clear notification rows, validate, write the
	 * profile, record the period, reschedule the alarms, return RESULT_OK. Any failed check shows
	 * a toast and returns false, leaving the activity open.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_save) {
			Calendar cal;
			deleteCalendarEvents(getApplicationContext(), profileId);
			ContentValues cv = new ContentValues();
			if (checkCalendar.isChecked()) {	
			    try {
			    	// Empty or non-numeric text raises NumberFormatException and is reported as an
			    	// empty field.
			    	cycleLength = Integer.parseInt(cycleEdit.getText().toString());
			    } catch(NumberFormatException nfe) {
				   Toast.makeText(getApplicationContext(), getResources().getString(R.string.message_cycle_empty), Toast.LENGTH_SHORT).show();
				   return false;  
				}     
			    // Accepted cycle lengths are 21 to 50 days inclusive.
			    if ((cycleLength < 21) || (cycleLength > 50)) {
				    Toast.makeText(getApplicationContext(), getResources().getString(R.string.message_cycle_wrong), Toast.LENGTH_SHORT).show();
					return false;
			    }
			    
			    try {
			    	periodLength = Integer.parseInt(periodEdit.getText().toString());
			    } catch(NumberFormatException nfe) {
				   Toast.makeText(getApplicationContext(), getResources().getString(R.string.message_period_empty), Toast.LENGTH_SHORT).show();
				   return false;  
				}   
			    // Accepted period lengths are 1 to 10 days inclusive.
			    if ((periodLength < 1) || (periodLength > 10)) {
				    Toast.makeText(getApplicationContext(), getResources().getString(R.string.message_period_wrong), Toast.LENGTH_SHORT).show();
					return false;
			    }			    
						    
			    // Converted from dd/MM/yyyy to yyyy/MM/dd so the string comparisons below follow
			    // date order.
			    startDateString = startDateText.getText().toString();	
				try {
					Date date = shortDateFormat.parse(startDateString);
					startDateString = isoDateFormat.format(date);						
				} catch (ParseException e) {
					e.printStackTrace();
				}	
				
			    // Pill values are validated only when the pill box is checked.
			    if (checkTakingPills.isChecked()) {	
				    try {
				    	pillPeriodLength = Integer.parseInt(pillPeriodEdit.getText().toString());
				    } catch(NumberFormatException nfe) {
					   Toast.makeText(getApplicationContext(), getResources().getString(R.string.message_pill_period_empty), Toast.LENGTH_SHORT).show();
					   return false;  
					}     
				    // Only 21 or 28 pill days are accepted.
				    if ( (pillPeriodLength != 21) && (pillPeriodLength != 28) ) {
					    Toast.makeText(getApplicationContext(), getResources().getString(R.string.message_pill_period_wrong), Toast.LENGTH_SHORT).show();
						return false;
				    }
				    
				    try {
				    	pillBreakLength = Integer.parseInt(pillBreakEdit.getText().toString());
				    } catch(NumberFormatException nfe) {
					   Toast.makeText(getApplicationContext(), getResources().getString(R.string.message_pill_break_empty), Toast.LENGTH_SHORT).show();
					   return false;  
					}   
				    // Only a break of 0 or 7 days is accepted.
				    if ( (pillBreakLength != 0) && (pillBreakLength != 7) ) {
					    Toast.makeText(getApplicationContext(), getResources().getString(R.string.message_pill_break_wrong), Toast.LENGTH_SHORT).show();
						return false;
				    }	    
			    }
			    
			    // A start date earlier than the stored one is rejected; an equal date rewrites the
			    // current period and a later one opens a new period further down.
			    if (startDateString.compareTo(lastStartDate) < 0) {
				    Toast.makeText(getApplicationContext(), getResources().getString(R.string.message_start_date), Toast.LENGTH_SHORT).show();
					return false;			    	
			    }	 	
			    parsedDate=new Date();
	            String currentDateString = isoDateFormat.format(parsedDate);       		     	
	            // A start after today is rejected; both strings are yyyy/MM/dd, so this compares
	            // dates only.
	            if (startDateString.compareTo(currentDateString) > 0) {
				    Toast.makeText(getApplicationContext(), getResources().getString(R.string.message_current_date), Toast.LENGTH_SHORT).show();
					return false;				    	
	            }
			}
			
			cv.put("prname", nameEdit.getText().toString());
			cv.put("prmail", mailEdit.getText().toString());	
			
			// Sex is written as 2 for male and 1 for female, the codes onCreate reads back.
			if (checkMale.isChecked()) {	
				cv.put("prsex", "2");
			} else {
				cv.put("prsex", "1");
			}
			birthString = birthText.getText().toString();
			// On a parse failure prborn is left out of the values, so an update keeps the stored
			// birth date.
			try {
				Date date = shortDateFormat.parse(birthString);
				cv.put("prborn", isoDateFormat.format(date));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			
			if (checkSmoke.isChecked()) {	
				cv.put("prsmoke", "2");
			} else {
				cv.put("prsmoke", "1");
			}			
			
			// Blood group and lifestyle are stored as spinner positions.
			cv.put("prblood", bloodSpinner.getSelectedItemId());
			
			cv.put("lifestyle", lifestyleSpinner.getSelectedItemId());
			
			if (checkRhesusPlus.isChecked()) {	
				cv.put("prrezus", "2");
			} else {
				cv.put("prrezus", "1");
			}					
			
			cv.put("prpolis", insuranceEdit.getText().toString());
			// Written on every save, in both insert and edit mode.
			cv.put("prflagadd", "1");	
			
			// startDateString and the length fields were set and validated above only when this
			// same box was checked.
			if (checkCalendar.isChecked()) {	
				cv.put("prperiod", periodLength);
				
				cal = java.util.Calendar.getInstance();
				try {
					Date date = isoDateFormat.parse(startDateString);
					cv.put("prstartdate", startDateString);
					periodValues.put("dstart", startDateString);
					cal.setTime(date); 
				    // The last period day is start plus length minus one: a 4-day period starting
				    // on day 0 ends on day 3.
				    cal.add(java.util.Calendar.DATE,  periodLength - 1 );
				    Date endDate = new Date(cal.getTimeInMillis());
				    periodValues.put("dend", isoDateFormat.format(endDate));
				    periodValues.put("flag", 1);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				// The typed cycle length is stored as the current, maximum and minimum cycle
				// alike.
				periodValues.put("pcycle", cycleEdit.getText().toString());
		   	    periodValues.put("pmax", cycleEdit.getText().toString());
				periodValues.put("pmin", cycleEdit.getText().toString());				
				cv.put("prusecalendar", "1");
				cv.put("prcycle", cycleLength);
			
				// Sets remindersEnabled, which the alarm step below reads.
				if (checkEnableReminders.isChecked()) {
					remindersEnabled = 1;
				} else {
					remindersEnabled = 0;
				}
				cv.put("prusenotifications", remindersEnabled);	
			    
			    // Pill columns are written from the validated fields; with pills off only the flag
			    // 0 is stored.
			    if (checkTakingPills.isChecked()) {	
			    	cv.put("prpilluse", 1);
				    pillStartString = pillStartDateText.getText().toString();
					try {
						Date date = shortDateFormat.parse(pillStartString);
						cv.put("prpillstartdate", isoDateFormat.format(date));
					} catch (ParseException e) {
						e.printStackTrace();
					}	
			
					cv.put("prpillperiod", pillPeriodLength);
					cv.put("prpillbreak", pillBreakLength);
			    } else {
			    	cv.put("prpilluse", 0);
			    }
			} else {
				// With the calendar off, the calendar and reminder flags are cleared, pills are
				// turned off, and cycle and pill settings go back to 28, 4, 21 and 7.
				cv.put("prusecalendar", "0");
				cv.put("prusenotifications", "0");	
				
				cv.put("PRCYCLE", 28);
				cv.put("PRPERIOD", 4);	
				
		    	cv.put("prpilluse", 0);
				cv.put("prpillperiod", 21);
				cv.put("prpillbreak", 7);				
			}
			
			// Both times are saved in every case, even when reminders or pills are off.
			cv.put("prtimenotifications", remindersTimeText.getText().toString());		
			cv.put("prpilltime", pillTimeText.getText().toString());
			
		    // Update or insert must finish before the period rows and alarms, since both need the
		    // final profileId; on insert it is parsed from the returned row URI.
		    if (editMode == 1) {
				getContentResolver().update(Uri.withAppendedPath(MedcardProvider.profileUri, String.valueOf(profileId)), cv, null, null);
				periodValues.put("profile_id", profileId);			    	
			} else {
				Uri uri = getContentResolver().insert(MedcardProvider.profileUri, cv);
				profileId = (int) ContentUris.parseId(uri); 				
				periodValues.put("profile_id", profileId);	
			}	
			
			if (checkCalendar.isChecked()) {	
			    if (startDateString.compareTo(lastStartDate) > 0) { //Новый цикл, надо закрыть предыд. и начать новый
			    	closeValues.put("flag", 0);
			    	// Closes the open period through the profile's path with flag 0, then inserts
			    	// the new one that periodValues marks open with flag 1.
			    	getContentResolver().update(Uri.withAppendedPath(MedcardProvider.periodUri, String.valueOf(profileId)), closeValues, null, null);
			    	getContentResolver().insert(MedcardProvider.periodUri, periodValues);
			    } else if (startDateString.compareTo(lastStartDate) == 0) { //если редактирование
			    	// Same start date: the current period returned by the helper is rewritten in
			    	// place through the path 0/<period id>.
			    	DateRange dr = MainActivity.dbHelper.getCurrentPeriod(profileId);	            
			    	getContentResolver().update(Uri.withAppendedPath(MedcardProvider.periodUri, "0"+"/"+dr.id), periodValues, null, null);			    
			    }       
			}

    		// scheduleCycleAlarms reads the notification flag and dates from the database, so it
    		// must run after the profile write above. The calendar box is tested as well because
    		// remindersEnabled is only refreshed when the calendar is on.
    		if ( (remindersEnabled == 1) && (checkCalendar.isChecked()) ) { 
    			scheduleCycleAlarms(getApplicationContext(), profileId);    
    		} else { // Overwrite pending reminders with unchecked ones
                // Otherwise the three cycle slots are overwritten with unarmed intents; the null
                // calendar is fine because it is only read when arming.
                alarmBaseId = 99900 + ((profileId - 1) * 4);	
            	scheduleAlarm(getApplicationContext(), null, alarmBaseId, "", false, 2, profileId);
            	alarmBaseId ++;
        		scheduleAlarm(getApplicationContext(), null, alarmBaseId, "", false, 2, profileId);
            	alarmBaseId ++;
        		scheduleAlarm(getApplicationContext(), null, alarmBaseId, "", false, 2, profileId);
    		}
			
    		//Pill Alarms			
    		if ( (checkTakingPills.isChecked()) && (checkCalendar.isChecked()) ) {
    			// Flag 1 lets today's pill time count if it has not passed yet.
    			schedulePillAlarms(getApplicationContext(), profileId, 1);
    		} else {
    			// Pills off: the pill slot, offset 3, is overwritten with an unarmed intent.
    			alarmBaseId = 99900 + ((profileId - 1) * 4) + 3;
            	scheduleAlarm(getApplicationContext(), null, alarmBaseId, "", false, 3, profileId);
    		}    				
			
			Intent intent = new Intent();
			setResult(RESULT_OK, intent);				
			finish();
			// MainActivity is started after finish only when the screen was launched with flag 0.
			if (launchFlag == 0) {
				Intent intent2 = new Intent(this, MainActivity.class);       		
				startActivity(intent2);
			}
		}
		// For save, the result is whatever the default handling returns once the activity is
		// finishing.
		return super.onOptionsItemSelected(item);
	}	
	
	/**
	 * Reads the language setting from the provider and applies it to this activity's resources
	 * before the default state saving; an empty setting falls back to the device's default
	 * language.
	 */
	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {  
		// Re-apply the stored language before saving state
		Cursor c = null;
        // The settings row is looked up by sname='language', and its svalue is the only column
        // read.
        c = getContentResolver().query(MedcardProvider.settingsUri, new String[] {"svalue"}, "sname='language'", null, null);
        c.moveToFirst();
        languageCode = c.getString(0);        
        c.close();
		Configuration conf = getResources().getConfiguration(); 
		if (languageCode.equals("")) {
			languageCode = Locale.getDefault().getLanguage();
		}
		conf.locale = new Locale(languageCode);
		getResources().updateConfiguration(conf, getResources().getDisplayMetrics());			
		super.onSaveInstanceState(savedInstanceState);
	}	
}
