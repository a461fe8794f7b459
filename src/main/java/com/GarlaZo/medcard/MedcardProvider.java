/*
 * Serves a medical-record SQLite database to other components through content URIs: one path per
 * table, plus numeric sub-paths that pick single rows, filtered sets or combined timeline views.
 * The static block registers each path shape with uriMatcher, and delete, insert, query and update
 * each switch on the code it returns to choose the table and the WHERE condition. onCreate opens
 * the writable database once into the shared database field, so it must run before any of the four
 * operations, and shutdown closes it through the helper. Many read paths join the Settings row
 * whose sname is 'profile_id', so only the current profile's rows come back. Several Event-style
 * views are built as UNION SQL run with rawQuery instead of SQLiteQueryBuilder, while writes call
 * notifyChange on the request URI that returned cursors watch.
 */
package com.GarlaZo.medcard;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

public class MedcardProvider extends ContentProvider {

	/**
	 * Base content URIs, one per table path. insert appends the new row id to the matching one, so
	 * Note row 12 comes back as .../Note/12. The authority in these strings must equal the one
	 * registered with uriMatcher in the static block, or callers' URIs will not match any code.
	 */
	public static final Uri eventUri=Uri.parse("content://com.GarlaZo.medcard.medcardprovider/Event");
	public static final Uri photoUri=Uri.parse("content://com.GarlaZo.medcard.medcardprovider/Photo");
	public static final Uri doctorUri=Uri.parse("content://com.GarlaZo.medcard.medcardprovider/Doctor");
	public static final Uri bodyUri=Uri.parse("content://com.GarlaZo.medcard.medcardprovider/Body");
	public static final Uri settingsUri=Uri.parse("content://com.GarlaZo.medcard.medcardprovider/Settings");
	public static final Uri drugUri=Uri.parse("content://com.GarlaZo.medcard.medcardprovider/Drug");
	public static final Uri drugTimeUri=Uri.parse("content://com.GarlaZo.medcard.medcardprovider/DrugTime");
	public static final Uri timeNotificationUri=Uri.parse("content://com.GarlaZo.medcard.medcardprovider/TimeNotification");
	public static final Uri samplingUri=Uri.parse("content://com.GarlaZo.medcard.medcardprovider/Sampling");
	public static final Uri measuredParameterUri=Uri.parse("content://com.GarlaZo.medcard.medcardprovider/MeasuredParameter");
	public static final Uri parameterUri=Uri.parse("content://com.GarlaZo.medcard.medcardprovider/Parameter");
	public static final Uri analysisTypeUri=Uri.parse("content://com.GarlaZo.medcard.medcardprovider/AnalysisType");
	public static final Uri profileUri=Uri.parse("content://com.GarlaZo.medcard.medcardprovider/Profile");
	public static final Uri categoryUri=Uri.parse("content://com.GarlaZo.medcard.medcardprovider/Category");
	public static final Uri calcUri=Uri.parse("content://com.GarlaZo.medcard.medcardprovider/Calc");
	public static final Uri periodUri=Uri.parse("content://com.GarlaZo.medcard.medcardprovider/Period");
	public static final Uri noteUri=Uri.parse("content://com.GarlaZo.medcard.medcardprovider/Note");
	public static final Uri femaleNotifUri=Uri.parse("content://com.GarlaZo.medcard.medcardprovider/FemaleNotif");	
	/**
	 * Single handle shared by all four CRUD methods; it is null until onCreate has run, and every
	 * case in the switches uses it directly.
	 */
	private SQLiteDatabase database;
	
	/**
	 * Kept after onCreate only so that shutdown can close the database it opened.
	 */
	private MedcardDbHelper dbHelper;

	/**
	 * Match codes only need to be distinct, with one exception. The check after query's switch
	 * treats EVENT_LATEST..EVENT_RANGE_DETAILS as the range 9..11, so those three must stay consecutive.
	 */
	private static final int EVENT=1;
	private static final int EVENT_ID=2;
	private static final int PHOTO=3;
	private static final int PHOTO_ID=4;
	private static final int DOCTOR=5;
	private static final int DOCTOR_ID=6;
	private static final int BODY=7;
	private static final int BODY_ID=8;
	private static final int EVENT_LATEST=9;
	private static final int EVENT_RANGE=10;
	private static final int EVENT_RANGE_DETAILS=11;
	private static final int SETTINGS=12;
	private static final int DRUG=13;
	private static final int DRUG_ID=14;
	private static final int DRUGTIME=15;
	private static final int DRUGTIME_ID=16;
	private static final int DRUGTIME_EVENT=17;
	private static final int TIMENOTIFICATION=18;
	private static final int TIMENOTIFICATION_ID=19;
	private static final int DRUGTIME_TIME=20;
	private static final int TIMENOTIFICATION_TIME=21;
	/**
	 * Differs from DRUGTIME_TIME only by letter case; it is the code for the three-number DrugTime
	 * path, and query is its only user.
	 */
	private static final int DRUGTIME_Time=22;
	private static final int EVENT_UPCOMING=23;
	private static final int SAMPLING=24;
	private static final int SAMPLING_ID=25;
	private static final int MEASUREDPARAMETER=26;
	private static final int MEASUREDPARAMETER_S=27;
	private static final int MEASUREDPARAMETER_ID=28;
	private static final int PARAMETER=29;
	/**
	 * PARAMETER_A is declared before PARAMETER_S although its value is larger; UriMatcher only
	 * needs the two values to differ.
	 */
	private static final int PARAMETER_A=31;		
	private static final int PARAMETER_S=30;
	private static final int ANALYSISTYPE=32;
	private static final int ANALYSISTYPE_ID=33;
	private static final int PROFILE=34;
	private static final int PROFILE_ID=35;
	private static final int CATEGORY=36;
	private static final int CATEGORY_ID=37;
	private static final int ANALYSISTYPE_ANALYSISTYPE=38;
	private static final int CALC=39;
	private static final int CALC_ID=40;
	private static final int EVENT_ALL=41;
	private static final int EVENT_OF_PROFILE=42;
	private static final int PERIOD=43;
	private static final int PERIOD_ID=44;
	private static final int NOTE=45;
	private static final int NOTE_ID=46;
	private static final int PERIOD_DATE=47;
	private static final int FEMALENOTIF=48;
	private static final int FEMALENOTIF_ID=49;
	private static final int FEMALENOTIF_DATE=50;
	
	/**
	 * Built once in the static block and read by every method; match returns UriMatcher.NO_MATCH
	 * (-1) for any path not registered there.
	 */
	private static final UriMatcher uriMatcher;
	/**
	 * Each projection map is handed to SQLiteQueryBuilder.setProjectionMap, which rewrites a
	 * requested column name to the SQL on the right-hand side. With a map set, asking for a column
	 * missing from it makes the builder throw IllegalArgumentException, and a null projection
	 * selects every value in the map.
	 */
	private static final HashMap<String, String> eventProjectionMap;
	private static final HashMap<String, String> photoProjectionMap;
	private static final HashMap<String, String> doctorProjectionMap;
	private static final HashMap<String, String> bodyProjectionMap;
	private static final HashMap<String, String> settingsProjectionMap;
	private static final HashMap<String, String> drugProjectionMap;
	private static final HashMap<String, String> drugTimeProjectionMap;
	private static final HashMap<String, String> timeNotificationProjectionMap;
	private static final HashMap<String, String> samplingProjectionMap;
	private static final HashMap<String, String> measuredParameterProjectionMap;
	private static final HashMap<String, String> parameterProjectionMap;
	private static final HashMap<String, String> analysisTypeProjectionMap;
	private static final HashMap<String, String> profileProjectionMap;
	private static final HashMap<String, String> categoryProjectionMap;
	private static final HashMap<String, String> calcProjectionMap;
	private static final HashMap<String, String> periodProjectionMap;
	private static final HashMap<String, String> noteProjectionMap;
	private static final HashMap<String, String> femaleNotifProjectionMap;
	
	static 
	{
		// '#' matches a segment of digits only. In the Event family the segment count alone
		// selects the code: Event/1/2 is EVENT_LATEST and Event/1/2/3/4/5 is EVENT_UPCOMING.
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI("com.GarlaZo.medcard.medcardprovider", "Event", EVENT);
		uriMatcher.addURI("com.GarlaZo.medcard.medcardprovider", "Event/#", EVENT_ID);
		// The Event sub-paths differ only in how many numeric segments follow "Event", so callers
		// choose a view by padding the URI with numbers. query reads only the trailing segments it
		// needs, such as the last one for EVENT_OF_PROFILE.
		uriMatcher.addURI("com.GarlaZo.medcard.medcardprovider", "Event/#/#", EVENT_LATEST);
		uriMatcher.addURI("com.GarlaZo.medcard.medcardprovider", "Event/#/#/#", EVENT_RANGE);
		uriMatcher.addURI("com.GarlaZo.medcard.medcardprovider", "Event/#/#/#/#", EVENT_RANGE_DETAILS);
		uriMatcher.addURI("com.GarlaZo.medcard.medcardprovider", "Event/#/#/#/#/#", EVENT_UPCOMING);//23
		uriMatcher.addURI("com.GarlaZo.medcard.medcardprovider", "Event/#/#/#/#/#/#", EVENT_ALL);
		uriMatcher.addURI("com.GarlaZo.medcard.medcardprovider", "Event/#/#/#/#/#/#/#", EVENT_OF_PROFILE);
		uriMatcher.addURI("com.GarlaZo.medcard.medcardprovider", "Photo", PHOTO);
		// "*" accepts any text segment, not only digits. query treats this segment as an event id
		// (id_event), while delete and update treat the same segment as a Photo _id.
		uriMatcher.addURI("com.GarlaZo.medcard.medcardprovider", "Photo/*", PHOTO_ID);
		uriMatcher.addURI("com.GarlaZo.medcard.medcardprovider", "Doctor", DOCTOR);
		uriMatcher.addURI("com.GarlaZo.medcard.medcardprovider", "Doctor/#", DOCTOR_ID);
		uriMatcher.addURI("com.GarlaZo.medcard.medcardprovider", "Body", BODY);
		uriMatcher.addURI("com.GarlaZo.medcard.medcardprovider", "Body/#", BODY_ID);		
		uriMatcher.addURI("com.GarlaZo.medcard.medcardprovider", "Settings", SETTINGS);
		uriMatcher.addURI("com.GarlaZo.medcard.medcardprovider", "Drug", DRUG);
		uriMatcher.addURI("com.GarlaZo.medcard.medcardprovider", "Drug/#", DRUG_ID);		
		// For Drug/#/#, query looks up one Drug row by the last segment. For Drug/#, query filters
		// by id_event, but delete and update use the segment as Drug _id.
		uriMatcher.addURI("com.GarlaZo.medcard.medcardprovider", "Drug/#/#", DRUGTIME_EVENT);//17
		uriMatcher.addURI("com.GarlaZo.medcard.medcardprovider", "DrugTime", DRUGTIME);
		uriMatcher.addURI("com.GarlaZo.medcard.medcardprovider", "DrugTime/#", DRUGTIME_ID);		
		// query reads DrugTime/#/# as one DrugTime row by _id (last segment). DrugTime/# is
		// filtered by id_drug in query but keyed by _id in delete and update.
		uriMatcher.addURI("com.GarlaZo.medcard.medcardprovider", "DrugTime/#/#", DRUGTIME_TIME);//20
		uriMatcher.addURI("com.GarlaZo.medcard.medcardprovider", "DrugTime/#/#/#", DRUGTIME_Time);
		uriMatcher.addURI("com.GarlaZo.medcard.medcardprovider", "TimeNotification", TIMENOTIFICATION);
		uriMatcher.addURI("com.GarlaZo.medcard.medcardprovider", "TimeNotification/#", TIMENOTIFICATION_ID);
		// The meanings swap between methods here. query reads TimeNotification/#/# by _id and
		// TimeNotification/# by id_time, while delete reads /#/# by id_time and /# by _id.
		uriMatcher.addURI("com.GarlaZo.medcard.medcardprovider", "TimeNotification/#/#", TIMENOTIFICATION_TIME);//21
		uriMatcher.addURI("com.GarlaZo.medcard.medcardprovider", "Sampling", SAMPLING);
		uriMatcher.addURI("com.GarlaZo.medcard.medcardprovider", "Sampling/#", SAMPLING_ID);
		uriMatcher.addURI("com.GarlaZo.medcard.medcardprovider", "MeasuredParameter", MEASUREDPARAMETER);
		// MeasuredParameter/# is one sampling's values in query but a single MeasuredParameter _id
		// in delete and update. MeasuredParameter/#/# is one parameter's history in query but
		// deletes every value of a sampling.
		uriMatcher.addURI("com.GarlaZo.medcard.medcardprovider", "MeasuredParameter/#", MEASUREDPARAMETER_S);
		uriMatcher.addURI("com.GarlaZo.medcard.medcardprovider", "MeasuredParameter/#/#", MEASUREDPARAMETER_ID);//28
		uriMatcher.addURI("com.GarlaZo.medcard.medcardprovider", "Parameter", PARAMETER);
		// Parameter/# lists parameters of an analysis type in query, yet update treats the same
		// number as a Parameter _id. In Parameter/#/#, the first number is a Sampling id and the
		// last is the analysis type.
		uriMatcher.addURI("com.GarlaZo.medcard.medcardprovider", "Parameter/#", PARAMETER_S);
		uriMatcher.addURI("com.GarlaZo.medcard.medcardprovider", "Parameter/#/#", PARAMETER_A);
		uriMatcher.addURI("com.GarlaZo.medcard.medcardprovider", "AnalysisType", ANALYSISTYPE);
		uriMatcher.addURI("com.GarlaZo.medcard.medcardprovider", "AnalysisType/#", ANALYSISTYPE_ID);//33
		// AnalysisType/#/# filters AnalysisType rows by atcategory using the last segment; the
		// first number is not read.
		uriMatcher.addURI("com.GarlaZo.medcard.medcardprovider", "AnalysisType/#/#", ANALYSISTYPE_ANALYSISTYPE);//38
		uriMatcher.addURI("com.GarlaZo.medcard.medcardprovider", "Profile", PROFILE);		
		uriMatcher.addURI("com.GarlaZo.medcard.medcardprovider", "Profile/#", PROFILE_ID);//35
		uriMatcher.addURI("com.GarlaZo.medcard.medcardprovider", "Category", CATEGORY);
		uriMatcher.addURI("com.GarlaZo.medcard.medcardprovider", "Category/#", CATEGORY_ID);//37
		uriMatcher.addURI("com.GarlaZo.medcard.medcardprovider", "Calc", CALC);		
		uriMatcher.addURI("com.GarlaZo.medcard.medcardprovider", "Calc/#", CALC_ID);//40
		uriMatcher.addURI("com.GarlaZo.medcard.medcardprovider", "Period", PERIOD);
		uriMatcher.addURI("com.GarlaZo.medcard.medcardprovider", "Period/#", PERIOD_ID);
		// Only update handles Period/#/#, keyed by _id from the last segment. Update keys Period/#
		// by profile_id, while query and delete key it by _id.
		uriMatcher.addURI("com.GarlaZo.medcard.medcardprovider", "Period/#/#", PERIOD_DATE);//47
		uriMatcher.addURI("com.GarlaZo.medcard.medcardprovider", "Note", NOTE);		
		uriMatcher.addURI("com.GarlaZo.medcard.medcardprovider", "Note/#", NOTE_ID);//46
		uriMatcher.addURI("com.GarlaZo.medcard.medcardprovider", "FemaleNotif", FEMALENOTIF);
		uriMatcher.addURI("com.GarlaZo.medcard.medcardprovider", "FemaleNotif/#", FEMALENOTIF_ID);//49
		// Only delete handles FemaleNotif/#/#: it removes every row of the profile named by the
		// last segment.
		uriMatcher.addURI("com.GarlaZo.medcard.medcardprovider", "FemaleNotif/#/#", FEMALENOTIF_DATE);//50		

		// Serves EVENT_ID, EVENT_ALL and EVENT_OF_PROFILE. The _id keys keep their table prefix
		// because Event, Body and Doctor all have an _id column, so callers must request
		// "Event._id" rather than "_id".
		eventProjectionMap=new HashMap<String, String>();
		eventProjectionMap.put("Event._id", "Event._id");
		eventProjectionMap.put("name", "name");
		eventProjectionMap.put("description", "description");
		eventProjectionMap.put("Body._id", "Body._id");
		eventProjectionMap.put("bname", "bname");
		eventProjectionMap.put("bpicture", "bpicture");
		eventProjectionMap.put("Doctor._id", "Doctor._id");
		eventProjectionMap.put("dname", "dname");
		eventProjectionMap.put("dpicture", "dpicture");
		eventProjectionMap.put("edate", "edate");
		eventProjectionMap.put("ndate", "ndate");
		eventProjectionMap.put("adddate", "adddate");
		eventProjectionMap.put("profile_id", "profile_id");
		eventProjectionMap.put("photocount", "COUNT(Photo._id)");
		eventProjectionMap.put("drugcount", "COUNT(Drug._id)");

		// Serves PHOTO and PHOTO_ID; both read the Photo table alone, so unqualified names are
		// enough.
		photoProjectionMap=new HashMap<String, String>();
		photoProjectionMap.put("_id", "_id");
		photoProjectionMap.put("path", "path");
		photoProjectionMap.put("id_event", "id_event");

		// Only DOCTOR_ID reads through this map; the plain Doctor path returns raw union columns
		// instead.
		doctorProjectionMap=new HashMap<String, String>();
		doctorProjectionMap.put("Doctor._id", "Doctor._id");
		doctorProjectionMap.put("dname", "dname");
		doctorProjectionMap.put("dpicture", "dpicture");

		bodyProjectionMap=new HashMap<String, String>();
		bodyProjectionMap.put("Body._id", "Body._id");
		bodyProjectionMap.put("bname", "bname");
		bodyProjectionMap.put("bpicture", "bpicture");

		settingsProjectionMap=new HashMap<String, String>();
		settingsProjectionMap.put("_id", "_id");
		settingsProjectionMap.put("sname", "sname");
		settingsProjectionMap.put("svalue", "svalue");

		// Unlike the other maps, the key "_id" maps to the qualified "Drug._id", so a caller
		// asking for "_id" still names Drug's column. DRUG and DRUGTIME_EVENT use this map;
		// DRUG_ID supplies its own projection.
		drugProjectionMap=new HashMap<String, String>();
		drugProjectionMap.put("_id", "Drug._id");
		drugProjectionMap.put("drname", "drname");
		drugProjectionMap.put("drnote", "drnote");
		drugProjectionMap.put("drdatebegin", "drdatebegin");
		drugProjectionMap.put("drnumdays", "drnumdays");
		drugProjectionMap.put("drvia", "drvia");
		drugProjectionMap.put("id_event", "id_event");

		// Shared by DRUGTIME, DRUGTIME_ID, DRUGTIME_TIME and DRUGTIME_Time, which all read
		// DrugTime alone.
		drugTimeProjectionMap=new HashMap<String, String>();
		drugTimeProjectionMap.put("_id", "_id");
		drugTimeProjectionMap.put("ttime", "ttime");
		drugTimeProjectionMap.put("id_drug", "id_drug");

		timeNotificationProjectionMap=new HashMap<String, String>();
		timeNotificationProjectionMap.put("_id", "_id");
		timeNotificationProjectionMap.put("id_time", "id_time");
		timeNotificationProjectionMap.put("tndate", "tndate");

		samplingProjectionMap=new HashMap<String, String>();
		samplingProjectionMap.put("_id", "_id");
		samplingProjectionMap.put("asname", "asname");
		samplingProjectionMap.put("asdate", "asdate");
		samplingProjectionMap.put("profile_id", "profile_id");

		// Used only by the plain MeasuredParameter path. The two numbered paths join other tables
		// and set an explicit projection with no map, so no column check applies there.
		measuredParameterProjectionMap=new HashMap<String, String>();
		measuredParameterProjectionMap.put("_id", "_id");
		measuredParameterProjectionMap.put("id_sampling", "id_sampling");
		measuredParameterProjectionMap.put("id_parameter", "id_parameter");
		measuredParameterProjectionMap.put("value", "value");
		measuredParameterProjectionMap.put("note", "note");
		measuredParameterProjectionMap.put("id_analysistype", "id_analysistype");

		// Used by the plain Parameter path only. PARAMETER_S and PARAMETER_A pass their own
		// projection and leave the builder without a map.
		parameterProjectionMap=new HashMap<String, String>();
		parameterProjectionMap.put("_id", "_id");
		parameterProjectionMap.put("name", "name");
		parameterProjectionMap.put("sex", "sex");
		parameterProjectionMap.put("smoke", "smoke");
		parameterProjectionMap.put("lage", "lage");
		parameterProjectionMap.put("hage", "hage");
		parameterProjectionMap.put("lowvalue", "lowvalue");
		parameterProjectionMap.put("highvalue", "highvalue");
		parameterProjectionMap.put("id_analysistype", "id_analysistype");
		parameterProjectionMap.put("unit", "unit");

		analysisTypeProjectionMap=new HashMap<String, String>();
		analysisTypeProjectionMap.put("_id", "_id");
		analysisTypeProjectionMap.put("atname", "atname");
		analysisTypeProjectionMap.put("atpicture", "atpicture");
		analysisTypeProjectionMap.put("atcategory", "atcategory");

		// Serves PROFILE and PROFILE_ID; every Profile column a caller may request has to be
		// listed here, or the builder rejects the query.
		profileProjectionMap=new HashMap<String, String>();
		profileProjectionMap.put("_id", "_id");
		profileProjectionMap.put("prname", "prname");
		profileProjectionMap.put("prsex", "prsex");
		profileProjectionMap.put("prborn", "prborn");
		profileProjectionMap.put("prsmoke", "prsmoke");
		profileProjectionMap.put("prblood", "prblood");
		profileProjectionMap.put("prrezus", "prrezus");
		profileProjectionMap.put("prpolis", "prpolis");
		profileProjectionMap.put("prflagadd", "prflagadd");
		profileProjectionMap.put("lifestyle", "lifestyle");
		profileProjectionMap.put("prusecalendar", "prusecalendar");
		profileProjectionMap.put("prcycle", "prcycle");
		profileProjectionMap.put("prperiod", "prperiod");
		profileProjectionMap.put("prstartdate", "prstartdate");
		profileProjectionMap.put("prusenotifications", "prusenotifications");
		profileProjectionMap.put("prtimenotifications", "prtimenotifications");
		profileProjectionMap.put("prmail", "prmail");
		profileProjectionMap.put("prpilluse", "prpilluse");
		profileProjectionMap.put("prpillperiod", "prpillperiod");
		profileProjectionMap.put("prpillbreak", "prpillbreak");
		profileProjectionMap.put("prpillstartdate", "prpillstartdate");
		profileProjectionMap.put("prpilltime", "prpilltime");

		categoryProjectionMap=new HashMap<String, String>();
		categoryProjectionMap.put("_id", "_id");
		categoryProjectionMap.put("cname", "cname");
		categoryProjectionMap.put("cpicture", "cpicture");
		categoryProjectionMap.put("cflag", "cflag");

		calcProjectionMap=new HashMap<String, String>();
		calcProjectionMap.put("_id", "_id");
		calcProjectionMap.put("name", "name");
		calcProjectionMap.put("sex", "sex");
		calcProjectionMap.put("lage", "lage");
		calcProjectionMap.put("hage", "hage");
		calcProjectionMap.put("lowvalue", "lowvalue");
		calcProjectionMap.put("highvalue", "highvalue");
		calcProjectionMap.put("unit", "unit");
		calcProjectionMap.put("picture", "picture");

		// Serves PERIOD and PERIOD_ID; both read the Period table alone.
		periodProjectionMap=new HashMap<String, String>();
		periodProjectionMap.put("_id", "_id");
		periodProjectionMap.put("dstart", "dstart");
		periodProjectionMap.put("dend", "dend");
		periodProjectionMap.put("flag", "flag");
		periodProjectionMap.put("profile_id", "profile_id");
		periodProjectionMap.put("pcycle", "pcycle");
		periodProjectionMap.put("pmax", "pmax");
		periodProjectionMap.put("pmin", "pmin");

		// Serves NOTE and NOTE_ID. The EVENT timeline reads Note rows through its own SQL instead.
		noteProjectionMap=new HashMap<String, String>();
		noteProjectionMap.put("_id", "_id");
		noteProjectionMap.put("notedate", "notedate");
		noteProjectionMap.put("intensity", "intensity");
		noteProjectionMap.put("mood", "mood");
		noteProjectionMap.put("color", "color");
		noteProjectionMap.put("pain", "pain");
		noteProjectionMap.put("temperature", "temperature");
		noteProjectionMap.put("note", "note");
		noteProjectionMap.put("profile_id", "profile_id");

		// Serves FEMALENOTIF and FEMALENOTIF_ID. The timeline views select FemaleNotif columns
		// directly in raw SQL.
		femaleNotifProjectionMap=new HashMap<String, String>();
		femaleNotifProjectionMap.put("_id", "_id");
		femaleNotifProjectionMap.put("fdate", "fdate");
		femaleNotifProjectionMap.put("ftype", "ftype");
		femaleNotifProjectionMap.put("profile_id", "profile_id");
	}
	
	/**
	 * Plain table codes pass the caller's selection through unchanged, and SQLiteDatabase.delete
	 * removes every row when it is null. Numbered codes prepend a key test from a path segment and
	 * AND it with the caller's selection in parentheses: Note/12 with "mood=?" becomes "_id = 12
	 * AND (mood=?)". Codes with no case here, such as Doctor, Body, Settings, AnalysisType,
	 * Category or Calc, delete nothing and return 0, yet notifyChange still runs.
	 */
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		
		// Stays 0 for URIs that match no case, which is then returned to the caller.
		int count=0;
		switch(uriMatcher.match(uri))
		{
		case EVENT:
			count=database.delete("Event", selection, selectionArgs);
			break;
		case EVENT_ID:
			// Segment 1 is the number right after "Event". It is spliced into the SQL text, and
			// the "#" pattern limits it to digits. selectionArgs bind only the placeholders inside
			// the caller's selection.
			String id = uri.getPathSegments().get(1);
			count = database.delete("Event","Event._id = " + id+(!TextUtils.isEmpty(selection) ? " AND ("+selection + ')' : ""), selectionArgs);
			break;
		case PHOTO:
			count=database.delete("Photo", selection, selectionArgs);
			break;
		case PHOTO_ID:
			// Here the segment is taken as a Photo _id, while query reads the same URI position as
			// an event id.
			id = uri.getPathSegments().get(1);
			count = database.delete("Photo","_id = " + id+(!TextUtils.isEmpty(selection) ? " AND ("+selection + ')' : ""), selectionArgs);
			break;
		case DRUG:
			count=database.delete("Drug", selection, selectionArgs);
			break;
		case DRUG_ID:
			id = uri.getPathSegments().get(1);
			count = database.delete("Drug","_id = "+id+(!TextUtils.isEmpty(selection) ? " AND ("+selection+')' : ""), selectionArgs);
			break;
		case DRUGTIME:
			count=database.delete("DrugTime", selection, selectionArgs);
			break;
		case DRUGTIME_ID:
			id = uri.getPathSegments().get(1);
			count = database.delete("DrugTime","_id = " + id+(!TextUtils.isEmpty(selection) ? " AND ("+selection + ')' : ""), selectionArgs);
			break;
		case TIMENOTIFICATION:
			count=database.delete("TimeNotification", selection, selectionArgs);
			break;
		case TIMENOTIFICATION_ID:
			id = uri.getPathSegments().get(1);
			count = database.delete("TimeNotification","_id = "+id+(!TextUtils.isEmpty(selection) ? " AND ("+selection + ')' : ""), selectionArgs);
			break;
		case TIMENOTIFICATION_TIME:
			// For TimeNotification/#/# the last segment is an id_time, so TimeNotification/0/5
			// removes every notification of DrugTime row 5; the middle number is ignored.
			id = uri.getLastPathSegment();
			count = database.delete("TimeNotification","id_time = " + id+(!TextUtils.isEmpty(selection) ? " AND ("+selection + ')' : ""), selectionArgs);
			break;
		case SAMPLING:
			count=database.delete("Sampling", selection, selectionArgs);
			break;
		case SAMPLING_ID:
			id = uri.getPathSegments().get(1);
			count = database.delete("Sampling","_id = " + id+(!TextUtils.isEmpty(selection) ? " AND ("+selection + ')' : ""), selectionArgs);
			break;
		case MEASUREDPARAMETER:
			count=database.delete("MeasuredParameter", selection, selectionArgs);
			break;
		case MEASUREDPARAMETER_S:
			id = uri.getPathSegments().get(1);
			count = database.delete("MeasuredParameter","_id = " + id+(!TextUtils.isEmpty(selection) ? " AND ("+selection + ')' : ""), selectionArgs);
			break;
		case MEASUREDPARAMETER_ID:
			// Deletes all measured values of one sampling (id_sampling equals the last segment),
			// although query reads this same code as a parameter id.
			id = uri.getLastPathSegment();
			count = database.delete("MeasuredParameter","id_sampling = " + id+(!TextUtils.isEmpty(selection) ? " AND ("+selection + ')' : ""), selectionArgs);
			break;
		case PARAMETER:
			count=database.delete("Parameter", selection, selectionArgs);
			break;
		case PROFILE:
			count=database.delete("Profile", selection, selectionArgs);
			break;
		case PROFILE_ID:
			id = uri.getPathSegments().get(1);
			count = database.delete("Profile","_id = " + id+(!TextUtils.isEmpty(selection) ? " AND ("+selection + ')' : ""), selectionArgs);
			break;
		case PERIOD:
			count=database.delete("Period", selection, selectionArgs);
			break;
		case PERIOD_ID:
			id = uri.getPathSegments().get(1);
			count = database.delete("Period","_id = " + id+(!TextUtils.isEmpty(selection) ? " AND ("+selection + ')' : ""), selectionArgs);
			break;
		case NOTE:
			count=database.delete("Note", selection, selectionArgs);
			break;
		case NOTE_ID:
			id = uri.getPathSegments().get(1);
			count = database.delete("Note","_id = " + id+(!TextUtils.isEmpty(selection) ? " AND ("+selection + ')' : ""), selectionArgs);
			break;
		case FEMALENOTIF:
			count=database.delete("FemaleNotif", selection, selectionArgs);
			break;
		case FEMALENOTIF_ID:
			id = uri.getPathSegments().get(1);
			count = database.delete("FemaleNotif","_id = " + id+(!TextUtils.isEmpty(selection) ? " AND ("+selection + ')' : ""), selectionArgs);
			break;
		case FEMALENOTIF_DATE:
			// Removes every FemaleNotif row of the profile given by the last segment; the first
			// number is not read.
			id = uri.getLastPathSegment();
			count = database.delete("FemaleNotif","profile_id = " + id+(!TextUtils.isEmpty(selection) ? " AND ("+selection + ')' : ""), selectionArgs);
			break;
			
		}
		// Runs after the switch on every path, including URIs that matched nothing, so observers
		// of uri are told of a change even when count is 0.
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
		
	}

	/**
	 * Returns null for all URIs, so the provider reports no MIME type.
	 */
	@Override
	public String getType(Uri uri) {
		return null;
	}

	/**
	 * Only plain table paths insert. Numbered URIs and the Doctor, Body, Settings, AnalysisType,
	 * Category and Calc paths match no case, skip notifyChange and make the method return null. A
	 * successful insert returns the base URI of that table with the new row id appended.
	 */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		Uri _uri=null;
        // SQLiteDatabase.insert returns the new rowid, or -1 when the insert fails, since it
        // catches the database error itself.
        long rowID;
		switch(uriMatcher.match(uri))
		{
		case EVENT:
                rowID=database.insert("Event", null, values);
                // Turns the -1 failure result into an SQLException for the caller. SQLite rowids
                // for inserted rows start at 1, so any id above 0 counts as success.
                if(rowID>0)
                {
                        _uri= ContentUris.withAppendedId(eventUri, rowID);
                        // Notifies the collection URI the caller used, such as .../Event, not the
                        // new row's URI in _uri.
                        getContext().getContentResolver().notifyChange(uri, null);
                }
                else
                	{
                		throw new SQLException("Failed to insert row into " + uri);
                	}
			break;
		case PHOTO:
            rowID=database.insert("Photo", null, values);
            if(rowID>0)
            {
                    _uri= ContentUris.withAppendedId(photoUri, rowID);
                    getContext().getContentResolver().notifyChange(uri, null);
            }
            else
            	{
            		throw new SQLException("Failed to insert row into " + uri);
            	}
			break;
		case DRUG:
			rowID=database.insert("Drug", null, values);
			if(rowID>0)
            {
                    _uri= ContentUris.withAppendedId(drugUri, rowID);
                    getContext().getContentResolver().notifyChange(uri, null);
            }
            else
            	{
            		throw new SQLException("Failed to insert row into " + uri);
            	}
			break;
		case DRUGTIME:
			rowID=database.insert("DrugTime", null, values);
			if(rowID>0)
            {
                    _uri= ContentUris.withAppendedId(drugTimeUri, rowID);
                    getContext().getContentResolver().notifyChange(uri, null);
            }
            else
            	{
            		throw new SQLException("Failed to insert row into " + uri);
            	}
			break;
		case TIMENOTIFICATION:
			rowID=database.insert("TimeNotification", null, values);
			if(rowID>0)
            {
                    _uri= ContentUris.withAppendedId(timeNotificationUri, rowID);
                    getContext().getContentResolver().notifyChange(uri, null);
            }
            else
            	{
            		throw new SQLException("Failed to insert row into " + uri);
            	}
			break;
		case SAMPLING:
			rowID=database.insert("Sampling", null, values);
			if(rowID>0)
            {
                    _uri= ContentUris.withAppendedId(samplingUri, rowID);
                    getContext().getContentResolver().notifyChange(uri, null);
            }
            else
            	{
            		throw new SQLException("Failed to insert row into " + uri);
            	}
			break;
		case MEASUREDPARAMETER:
			rowID=database.insert("MeasuredParameter", null, values);
			if(rowID>0)
            {
                    _uri= ContentUris.withAppendedId(measuredParameterUri, rowID);
                    getContext().getContentResolver().notifyChange(uri, null);
            }
            else
            	{
            		throw new SQLException("Failed to insert row into " + uri);
            	}
			break;
		case PARAMETER:
			rowID=database.insert("Parameter", null, values);
			if(rowID>0)
            {
                    _uri= ContentUris.withAppendedId(parameterUri, rowID);
                    getContext().getContentResolver().notifyChange(uri, null);
            }
            else
            	{
            		throw new SQLException("Failed to insert row into " + uri);
            	}
			break;
		case PROFILE:
			rowID=database.insert("Profile", null, values);
			if(rowID>0)
            {
                    _uri= ContentUris.withAppendedId(profileUri, rowID);
                    getContext().getContentResolver().notifyChange(uri, null);
            }
            else
            	{
            		throw new SQLException("Failed to insert row into " + uri);
            	}
			break;
		case PERIOD:
			rowID=database.insert("Period", null, values);
			if(rowID>0)
            {
                    _uri= ContentUris.withAppendedId(periodUri, rowID);
                    getContext().getContentResolver().notifyChange(uri, null);
            }
            else
            	{
            		throw new SQLException("Failed to insert row into " + uri);
            	}
			break;
		case NOTE:
			rowID=database.insert("Note", null, values);
			if(rowID>0)
            {
                    _uri= ContentUris.withAppendedId(noteUri, rowID);
                    getContext().getContentResolver().notifyChange(uri, null);
            }
            else
            	{
            		throw new SQLException("Failed to insert row into " + uri);
            	}
			break;
		case FEMALENOTIF:
			rowID=database.insert("FemaleNotif", null, values);
			if(rowID>0)
            {
                    _uri= ContentUris.withAppendedId(femaleNotifUri, rowID);
                    getContext().getContentResolver().notifyChange(uri, null);
            }
            else
            	{
            		throw new SQLException("Failed to insert row into " + uri);
            	}
			break;
		}
		// Null when the URI matched none of the cases above.
		return _uri;
	}

	/**
	 * getWritableDatabase opens the database through MedcardDbHelper, and the handle is kept in
	 * database for every later call. Returning false tells the platform the provider failed to
	 * start.
	 */
	@Override
	public boolean onCreate() {
		
		dbHelper=new MedcardDbHelper(getContext());
		database=dbHelper.getWritableDatabase();
		return (database==null)? false:true;
	}

	/**
	 * Closing the helper closes the handle kept in database, after which the CRUD methods cannot
	 * use it.
	 */
	@Override
	public void shutdown() {
		dbHelper.close();
	}

	/**
	 * Two paths lead to the result. The DOCTOR and CATEGORY cases and the Event timeline codes
	 * (EVENT, EVENT_LATEST, EVENT_RANGE, EVENT_RANGE_DETAILS, EVENT_UPCOMING) build SQL text and
	 * call rawQuery inside the switch. All other cases only configure qb with tables, a projection
	 * map or explicit projection, and an appended WHERE, then share one qb.query after the switch.
	 * Unknown URIs throw IllegalArgumentException before any query runs.
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection,String[] selectionArgs, String sortOrder) {
		
		Cursor c=null;
		// Only DRUG_ID sets a GROUP BY; it is passed to qb.query for every builder case and stays
		// null otherwise.
		String groupBy=null;
		// A new builder per call. The raw-SQL cases use it only for buildUnionQuery, which joins
		// the subqueries with UNION ALL and appends the ORDER BY and LIMIT text given.
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		// Scratch for the union cases; local, so queries on other binder threads do not share it.
		String[] subQueries,unionSubQueries;
		String unionQuery;
		
		switch(uriMatcher.match(uri))
		{
		// Merges events, notes and samplings of the current profile into one list. Each subquery
		// yields the same eleven columns in the same order, which UNION requires, and flag tags
		// the source: '1' event, '5' note, '4' sampling. Constant literals fill the columns a
		// source table lacks.
		case EVENT:            
			unionSubQueries=new String[3];
			unionSubQueries[0]= "select e._id AS _id,name,edate,'1' AS flag,bpicture,dpicture,COUNT(p._id) AS CNT,COUNT(dr._id) AS CNT2,id_body,id_doctor,profile_id from Event e JOIN Settings s ON profile_id=s.svalue LEFT JOIN DOCTOR d ON e.id_doctor = d._id  LEFT JOIN BODY b ON e.id_body = b._id LEFT JOIN PHOTO p ON p.id_event=e._id LEFT JOIN DRUG dr ON dr.id_event=e._id where sname='profile_id'  GROUP BY e._id,name,edate,flag,bpicture,dpicture,id_body,id_doctor,profile_id";
			unionSubQueries[1]= "select n._id AS _id,'' AS name,notedate AS edate,'5' AS flag,intensity AS bpicture,mood AS dpicture,'0' AS CNT,'0' AS CNT2,0 AS id_body,6 AS id_doctor,profile_id from Note n JOIN Settings s ON profile_id=s.svalue WHERE sname='profile_id'";
			unionSubQueries[2]= "select s._id AS _id,asname AS name,asdate AS edate,'4' AS flag,'type_analys' AS bpicture,'m10' AS dpicture,'0' AS CNT,'0' AS CNT2,0 AS id_body,22 AS id_doctor,profile_id from Sampling s JOIN Settings se ON profile_id=se.svalue WHERE sname='profile_id'";
			// The ORDER BY is appended once after the last subquery, so it sorts the whole union
			// and the three sources interleave by edate.
			unionQuery=qb.buildUnionQuery(unionSubQueries, "edate DESC", null);
			// selectionArgs must be non-null here. The caller's selection is applied only when at
			// least one argument is given, by wrapping the union as a subquery and filtering its
			// output columns, for example selection "flag=?" with {"1"} keeps only event rows. A
			// selection with no arguments is ignored.
			if(selectionArgs.length!=0)
			{
				unionQuery="SELECT * FROM ("+unionQuery+") WHERE "+selection;
			}
	        c=database.rawQuery(unionQuery, selectionArgs);
	        c.setNotificationUri(getContext().getContentResolver(), uri);
			sortOrder="edate DESC";
			break;
		case EVENT_ID:
			// Body and Doctor also carry _id columns, which is why the filter below and the
			// projection map name Event._id explicitly.
			qb.setTables("(Event LEFT JOIN Body ON id_body=Body._id) LEFT JOIN Doctor ON id_doctor=Doctor._id");
			qb.setProjectionMap(eventProjectionMap);
			qb.appendWhere("Event._id=?");
			// The URI's id is appended to whatever arguments the caller passed and binds the ?
			// added by appendWhere. With no caller selection, it is the only argument.
			selectionArgs=DatabaseUtils.appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()});
			// Applies newest-adddate-first with LOCALIZED collation when the caller passes no sort
			// order of its own.
			if((sortOrder==null)||sortOrder=="")
			sortOrder="adddate COLLATE LOCALIZED DESC";
			break;
		case PHOTO:            
			qb.setTables("Photo");
			qb.setProjectionMap(photoProjectionMap);
			// Setting sortOrder to "" discards any order the caller asked for. The builder then
			// emits no ORDER BY, so rows come in SQLite's own order. Every builder case does this
			// except EVENT_ID, DRUGTIME_ID and MEASUREDPARAMETER_ID.
			sortOrder="";
			break;	
		case PHOTO_ID:            
			qb.setTables("Photo");
			qb.setProjectionMap(photoProjectionMap);
			// Returns the photos of the event in the URI together with every row whose id_event is
			// -1.
			qb.appendWhere("id_event=? OR id_event=-1");
			selectionArgs=DatabaseUtils.appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()});
			sortOrder="";
			break;	
		// Doctor row 1 is tagged SubQueryNr 0 and every other doctor SubQueryNr 1. The ORDER BY
		// written into the second subquery ends the combined SQL, so it sorts the whole union: row
		// 1 first, then the rest by dname.
		case DOCTOR:										
			subQueries=new String[2];
			subQueries[0]= "select _id,dname,dpicture,0 AS SubQueryNr from Doctor where _id=1";
			subQueries[1]= "select _id,dname,dpicture,1 AS SubQueryNr from Doctor where _id!=1 ORDER BY SubQueryNr,dname";
			unionQuery=qb.buildUnionQuery(subQueries, null, null);
	        // Runs with no arguments, so the caller's projection, selection, arguments and sort
	        // order have no effect on this result.
	        c=database.rawQuery(unionQuery, null);
	        c.setNotificationUri(getContext().getContentResolver(), uri);
			break;	
		case DOCTOR_ID:
			qb.setTables("Doctor");
			qb.setProjectionMap(doctorProjectionMap);
			qb.appendWhere("Doctor._id=?");
			selectionArgs=DatabaseUtils.appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()});
			sortOrder="";
			break;
		case BODY:										
			qb.setTables("Body");
			qb.setProjectionMap(bodyProjectionMap);
			sortOrder="";
			break;	
		case BODY_ID:
			qb.setTables("Body");
			qb.setProjectionMap(bodyProjectionMap);
			qb.appendWhere("Body._id=?");
			selectionArgs=DatabaseUtils.appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()});
			sortOrder="";
			break;	
		// Returns at most three rows, the newest across notes, events and samplings of the current
		// profile. The note subquery puts temperature into name. The "limit 3" rides in the order
		// string because buildUnionQuery appends that string right after ORDER BY, giving "ORDER
		// BY edate COLLATE LOCALIZED DESC limit 3".
		case EVENT_LATEST:
			 subQueries=new String[3];
             subQueries[0]= "select n._id AS _id,temperature AS name,notedate AS edate,'5' AS flag,intensity AS bpicture,mood AS dpicture,'0' AS CNT,'0' AS CNT2,profile_id from Note n JOIN Settings s ON profile_id=s.svalue where sname='profile_id'";
             subQueries[1]= "select e._id AS _id,name,edate,'1' AS flag,bpicture,dpicture,COUNT(p._id) AS CNT,COUNT(dr._id) AS CNT2,profile_id from Event e JOIN Settings s ON profile_id=s.svalue LEFT JOIN DOCTOR d ON e.id_doctor = d._id  LEFT JOIN BODY b ON e.id_body = b._id LEFT JOIN PHOTO p ON p.id_event=e._id LEFT JOIN DRUG dr ON dr.id_event=e._id WHERE sname='profile_id' GROUP BY e._id,name,edate,flag,bpicture,dpicture,profile_id";
             subQueries[2]= "select s._id AS _id,asname AS name,asdate AS edate,'4' AS flag,'type00' AS bpicture,'m10' AS dpicture,'0' AS CNT,'0' AS CNT2,profile_id from Sampling s JOIN Settings se ON profile_id=se.svalue WHERE sname='profile_id'";
             unionQuery=qb.buildUnionQuery(subQueries, "edate COLLATE LOCALIZED DESC limit 3", null);
             c=database.rawQuery(unionQuery, null);
             c.setNotificationUri(getContext().getContentResolver(), uri);
			break;
		// Expects selectionArgs of at least three values {A, B, C}. Every subquery keeps rows with
		// its date >= A and < B, and the flag '2' (event ndate) and flag '3' (drug notification
		// tndate) subqueries also require the date to be > C. Dates are compared as text, so the
		// bounds must use the same format as the stored dates.
		case EVENT_RANGE:
			subQueries=new String[6];
            // In the note subquery, edate in the WHERE refers to the notedate alias; SQLite
            // resolves result-column aliases in WHERE.
            subQueries[0]= "select n._id AS _id,temperature AS name,notedate AS edate,'5' AS flag,profile_id from Note n JOIN Settings s ON profile_id=s.svalue where sname='profile_id' AND edate>=? AND edate<?";
            subQueries[1]= "select e._id AS _id,name,edate,'1' AS flag,profile_id from Event e JOIN Settings s ON profile_id=s.svalue where sname='profile_id' AND edate>=? AND edate<?";
            subQueries[2]= "select e._id AS _id,name,ndate AS edate,'2' AS flag,profile_id from Event e JOIN Settings s ON profile_id=s.svalue where sname='profile_id' AND ndate!='' AND ndate>=? AND ndate<? AND ndate>?";
            subQueries[3]= "select tn._id AS _id,drname,tndate AS edate,'3' AS flag,profile_id from TimeNotification tn LEFT JOIN DrugTime d ON tn.id_time = d._id  LEFT JOIN Drug dr ON dr._id = d.id_drug LEFT JOIN Event e ON e._id=dr.id_event JOIN Settings s ON profile_id=s.svalue where sname='profile_id' AND tndate>=? AND tndate<? AND tndate>?";
            subQueries[4]= "select s._id AS _id,asname AS name,asdate AS edate,'4' AS flag,profile_id from Sampling s JOIN Settings se ON profile_id=se.svalue where sname='profile_id' AND asdate>=? AND asdate<?";
            // Only FemaleNotif rows with ftype 4 enter this range view, tagged flag '7'.
            subQueries[5]= "select f._id AS _id,'' AS name,fdate AS edate,'7' AS flag,profile_id from FemaleNotif f JOIN Settings s ON profile_id=s.svalue where ftype=4 AND sname='profile_id' AND fdate>=? AND fdate<?";
            unionQuery=qb.buildUnionQuery(subQueries, "edate ASC", null);
            // Fourteen placeholders in total, bound in subquery order: 2 for notes, 2 for events,
            // 3 for planned dates, 3 for notifications, 2 for samplings and 2 for FemaleNotif.
            // Adding or reordering a subquery requires reshaping this array to match.
            c=database.rawQuery(unionQuery, new String[]{
            		selectionArgs[0],selectionArgs[1],
            		selectionArgs[0],selectionArgs[1],
            		selectionArgs[0],selectionArgs[1],selectionArgs[2],
            		selectionArgs[0],selectionArgs[1],selectionArgs[2],
            		selectionArgs[0],selectionArgs[1],
            		selectionArgs[0],selectionArgs[1]});
            c.setNotificationUri(getContext().getContentResolver(), uri);
			break;			
		// The same six sources and flags as EVENT_RANGE, with picture columns, photo and drug
		// counts, and an eid column added. For notification rows, eid carries the owning event's
		// id.
		case EVENT_RANGE_DETAILS:
			unionSubQueries=new String[6];
            unionSubQueries[0]= "select n._id AS _id,'0' AS eid,temperature AS name,notedate AS edate,'5' AS flag,intensity AS bpicture,mood AS dpicture,0 AS cnt,0 AS cnt2,profile_id from Note n JOIN Settings s ON profile_id=s.svalue where sname='profile_id' AND edate>=? AND edate<? GROUP BY n._id,name,edate,flag,bpicture,dpicture";
            unionSubQueries[1]= "select e._id AS _id,'0' AS eid,name,edate,'1' AS flag,bpicture,dpicture,COUNT(p._id) AS cnt,COUNT(dr._id) AS cnt2,profile_id from Event e JOIN Settings s ON profile_id=s.svalue LEFT JOIN DOCTOR d ON e.id_doctor = d._id  LEFT JOIN BODY b ON e.id_body = b._id LEFT JOIN PHOTO p ON p.id_event=e._id LEFT JOIN DRUG dr ON dr.id_event=e._id where sname='profile_id' AND edate>=? AND edate<? GROUP BY e._id,name,edate,flag,bpicture,dpicture";
            unionSubQueries[2]= "select e._id AS _id,'0' AS eid,name,ndate AS edate,'2' AS flag,bpicture,dpicture,COUNT(p._id) AS cnt,COUNT(dr._id) AS cnt2,profile_id from Event e JOIN Settings s ON profile_id=s.svalue LEFT JOIN DOCTOR d ON e.id_doctor = d._id  LEFT JOIN BODY b ON e.id_body = b._id LEFT JOIN PHOTO p ON p.id_event=e._id LEFT JOIN DRUG dr ON dr.id_event=e._id where sname='profile_id' AND ndate!='' AND ndate>=? AND ndate<? AND ndate>? GROUP BY e._id,name,edate,flag,bpicture,dpicture";
            // Adding 100000 to the notification id keeps it apart from event, note and sampling
            // ids in the shared _id column while those stay below 100000; notification 7 appears
            // as 100007.
            unionSubQueries[3]= "select (tn._id + 100000) AS _id,e._id AS eid,drname AS name,tndate AS edate,'3' AS flag,bpicture,dpicture,'0' AS cnt,'0' AS cnt2,profile_id from TimeNotification tn LEFT JOIN DrugTime d ON tn.id_time = d._id  LEFT JOIN Drug dr ON dr._id = d.id_drug LEFT JOIN Event e ON e._id=dr.id_event LEFT JOIN DOCTOR doc ON e.id_doctor = doc._id  LEFT JOIN BODY b ON e.id_body = b._id JOIN Settings s ON profile_id=s.svalue where sname='profile_id' AND tndate>=? AND tndate<? AND tndate>?";            
            unionSubQueries[4]= "select s._id AS _id,'0' AS eid,asname AS name,asdate AS edate,'4' AS flag,'type_analys' AS bpicture,'m10' AS dpicture,'0' AS cnt,'0' AS cnt2,profile_id from Sampling s JOIN Settings se ON profile_id=se.svalue where sname='profile_id' AND asdate>=? AND asdate<?";
            unionSubQueries[5]= "select f._id AS _id,'0' AS eid,'' AS name,fdate AS edate,'7' AS flag,'t05' AS bpicture,'d06' AS dpicture,0 AS cnt,0 AS cnt2,profile_id from FemaleNotif f JOIN Settings s ON profile_id=s.svalue where ftype=4 AND sname='profile_id' AND fdate>=? AND fdate<? GROUP BY f._id,name,edate,flag,bpicture,dpicture";
            unionQuery=qb.buildUnionQuery(unionSubQueries, "edate ASC", null);
            // For notes and events the upper bound gets a trailing space. A space sorts below
            // digits and letters, so a stored date text exactly equal to B passes < "B ", while
            // longer text starting with B does not. A note dated exactly B is therefore in this
            // view but not in EVENT_RANGE.
            c=database.rawQuery(unionQuery, new String[]{
            		selectionArgs[0],selectionArgs[1]+" ",
            		selectionArgs[0],selectionArgs[1]+" ",
            		selectionArgs[0],selectionArgs[1],selectionArgs[2],
            		selectionArgs[0],selectionArgs[1],selectionArgs[2],
            		selectionArgs[0],selectionArgs[1],
            		selectionArgs[0],selectionArgs[1]});
            c.setNotificationUri(getContext().getContentResolver(), uri);
			break;
		case SETTINGS:										
			qb.setTables("Settings");
			qb.setProjectionMap(settingsProjectionMap);
			sortOrder="";
			break;	
		case DRUG:										
			qb.setTables("Drug");
			qb.setProjectionMap(drugProjectionMap);
			sortOrder="";
			break;	
		case DRUGTIME:										
			qb.setTables("DrugTime");
			qb.setProjectionMap(drugTimeProjectionMap);
			sortOrder="";
			break;	
		case TIMENOTIFICATION:										
			qb.setTables("TimeNotification");
			qb.setProjectionMap(timeNotificationProjectionMap);
			sortOrder="";
			break;	
		// Lists the drugs of one event (id_event equals the last segment), each with its number of
		// DrugTime rows. The LEFT JOIN plus GROUP BY Drug._id gives a drug with no times CNT 0,
		// because COUNT skips the NULL joined id. The caller's projection, selection and order are
		// replaced.
		case DRUG_ID:
			qb.setTables("Drug LEFT JOIN DrugTime ON Drug._id=DrugTime.id_drug");
			qb.appendWhere("id_event=?");
			projection=new String[]{"Drug._id","drname","drdatebegin","drnumdays","drvia","COUNT(DrugTime._id) as CNT"};
			groupBy="Drug._id";
			selectionArgs=DatabaseUtils.appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()});
			sortOrder="";
			selection="";
			break;
		// Returns the times of one drug together with rows whose id_drug is -1, ordered by ttime;
		// this is one of the three cases that keep a sort order.
		case DRUGTIME_ID:
			qb.setTables("DrugTime");
			qb.setProjectionMap(drugTimeProjectionMap);
			qb.appendWhere("id_drug=? OR id_drug=-1");
			selectionArgs=DatabaseUtils.appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()});
			sortOrder="ttime";
			break;	
		// Reads one Drug row whose _id is the last segment of Drug/#/#; the first number is not
		// read.
		case DRUGTIME_EVENT:
			qb.setTables("Drug");
			qb.setProjectionMap(drugProjectionMap);
			qb.appendWhere("Drug._id=?");
			selectionArgs=DatabaseUtils.appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()});
			sortOrder="";
			break;
		// For TimeNotification/# the segment is a DrugTime id, so this returns every notification
		// scheduled for that dose time.
		case TIMENOTIFICATION_ID:
			qb.setTables("TimeNotification");
			qb.setProjectionMap(timeNotificationProjectionMap);
			qb.appendWhere("id_time=?");
			selectionArgs=DatabaseUtils.appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()});
			sortOrder="";
			break;	
		case DRUGTIME_TIME:										
			qb.setTables("DrugTime");
			qb.setProjectionMap(drugTimeProjectionMap);
			qb.appendWhere("_id=?");
			selectionArgs=DatabaseUtils.appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()});
			sortOrder="";
			break;	
		case TIMENOTIFICATION_TIME:
			qb.setTables("TimeNotification");
			qb.setProjectionMap(timeNotificationProjectionMap);
			qb.appendWhere("_id=?");
			selectionArgs=DatabaseUtils.appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()});
			sortOrder="";
			break;	
		case DRUGTIME_Time:
			qb.setTables("DrugTime");
			qb.setProjectionMap(drugTimeProjectionMap);
			// Unlike DRUGTIME_ID, the extra rows accepted here are any with a negative id_drug,
			// not only -1.
			qb.appendWhere("id_drug=? OR id_drug<0");
			selectionArgs=DatabaseUtils.appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()});
			sortOrder="";
			break;	
		// Only selectionArgs[0] is read, bound three times as a lower bound: planned event dates
		// (flag '2'), drug notifications (flag '3', ids offset by 100000) and female notifications
		// (flag '6') on or after it. This is the only raw view that uses the caller's sortOrder,
		// passed as the union's ORDER BY; null leaves the union unsorted.
		case EVENT_UPCOMING:
			unionSubQueries=new String[3];
			unionSubQueries[0]= "select e._id AS _id,'0' AS eid,name,ndate AS edate,ndate,'2' AS flag,bpicture,dpicture,COUNT(p._id) AS CNT,COUNT(dr._id) AS CNT2,'0' AS ftype,profile_id from Event e JOIN Settings s ON profile_id=s.svalue LEFT JOIN DOCTOR d ON e.id_doctor = d._id  LEFT JOIN BODY b ON e.id_body = b._id LEFT JOIN PHOTO p ON p.id_event=e._id LEFT JOIN DRUG dr ON dr.id_event=e._id where sname='profile_id' AND ndate!='' AND ndate>=? GROUP BY e._id,name,edate,flag,bpicture,dpicture";
			unionSubQueries[1]= "select (tn._id + 100000) AS _id,e._id AS eid,drname AS name,tndate AS edate,tndate AS ndate,'3' AS flag,'t05' AS bpicture,dpicture,'0' AS CNT,'0' AS CNT2,'0' AS ftype, profile_id from TimeNotification tn LEFT JOIN DrugTime d ON tn.id_time = d._id  LEFT JOIN Drug dr ON dr._id = d.id_drug LEFT JOIN Event e ON e._id=dr.id_event LEFT JOIN DOCTOR doc ON e.id_doctor = doc._id  LEFT JOIN BODY b ON e.id_body = b._id JOIN Settings s ON profile_id=s.svalue where sname='profile_id' AND tndate>=?";
            // The CASE picks a picture name for ftype 1 to 4, and any other ftype yields NULL.
            // ndate in the WHERE is this subquery's own fdate alias.
            unionSubQueries[2]= "select f._id AS _id,'0' AS eid,'' AS name,fdate AS edate,fdate AS ndate,'6' AS flag,CASE WHEN ftype=1 THEN 'w01' WHEN ftype=2 THEN 'w02' WHEN ftype=3 THEN 'w06' WHEN ftype=4 THEN 't05' END AS bpicture,'d06' AS dpicture,0 AS CNT,0 AS CNT2,ftype,profile_id from FemaleNotif f JOIN Settings s ON profile_id=s.svalue where sname='profile_id' AND ndate!='' AND ndate>=? GROUP BY f._id,name,edate,flag,bpicture,dpicture";
            unionQuery=qb.buildUnionQuery(unionSubQueries, sortOrder, null);
            c=database.rawQuery(unionQuery, new String[]{selectionArgs[0],selectionArgs[0],selectionArgs[0]});
            c.setNotificationUri(getContext().getContentResolver(), uri);
			break;	
		// Reads every Event row with no profile filter. Only event-table columns from
		// eventProjectionMap can be requested, since nothing else is joined.
		case EVENT_ALL:
			qb.setTables("Event");
			qb.setProjectionMap(eventProjectionMap);
			sortOrder="";
			break;	
		// The profile id is the last of the seven numbers in the URI; the other six are not read.
		case EVENT_OF_PROFILE:
			qb.setTables("Event");
			qb.setProjectionMap(eventProjectionMap);
			qb.appendWhere("profile_id=?");
			selectionArgs=DatabaseUtils.appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()});
			sortOrder="";
			break;	
		case SAMPLING:
			qb.setTables("Sampling");
			qb.setProjectionMap(samplingProjectionMap);
			sortOrder="";
			break;	
		case SAMPLING_ID:
			qb.setTables("Sampling");
			qb.setProjectionMap(samplingProjectionMap);
			qb.appendWhere("_id=?");
			selectionArgs=DatabaseUtils.appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()});
			sortOrder="";
			break;	
		case MEASUREDPARAMETER:
			qb.setTables("MeasuredParameter");
			qb.setProjectionMap(measuredParameterProjectionMap);
			sortOrder="";
			break;	
		case MEASUREDPARAMETER_S:
			// Returns one sampling's measured values with each parameter's name, limits and unit
			// and its analysis type's picture. The Sampling LEFT JOIN chain is filtered by
			// id_sampling, which rejects the all-NULL row a sampling without values would produce,
			// so such a sampling yields an empty cursor.
			qb.setTables("Sampling LEFT JOIN MeasuredParameter ON Sampling._id=MeasuredParameter.id_sampling LEFT JOIN Parameter ON MeasuredParameter.id_parameter=Parameter._id LEFT JOIN AnalysisType ON Parameter.id_analysistype=AnalysisType._id");
			qb.appendWhere("id_sampling=?");
			projection=new String[]{"MeasuredParameter._id","value","name","lowvalue","highvalue","unit","atpicture","id_sampling","id_analysistype"};
			selectionArgs=DatabaseUtils.appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()});
			sortOrder="";
			selection="";
			break;
		case MEASUREDPARAMETER_ID:
			// Returns every value recorded for one parameter (id_parameter from the last segment)
			// across the current profile's samplings, with asdate for charting. The plain JOIN on
			// MeasuredParameter drops samplings that lack the parameter.
			qb.setTables("Sampling JOIN Settings ON Sampling.profile_id=Settings.svalue JOIN MeasuredParameter ON Sampling._id=MeasuredParameter.id_sampling LEFT JOIN Parameter ON MeasuredParameter.id_parameter=Parameter._id");
			qb.appendWhere("id_parameter=? AND sname='profile_id'");
			projection=new String[]{"MeasuredParameter._id","value","name","lowvalue","highvalue","unit","id_sampling","asdate","id_analysistype","Parameter._id AS PID"};
			selectionArgs=DatabaseUtils.appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()});
			// Newest sampling first unless the caller passes an order of its own.
			if((sortOrder==null)||sortOrder=="")
			sortOrder="ASDATE DESC";
			selection="";
			break;
		case PARAMETER:
			qb.setTables("Parameter");
			qb.setProjectionMap(parameterProjectionMap);
			sortOrder="";
			break;
		case PARAMETER_S:
			// A parameter fits the current profile when its sex equals prsex or is 0, and its
			// smoke equals prsmoke or is 0. A row with sex 0 matches every profile, while sex 2
			// matches only profiles whose prsex is 2. The Settings join picks which Profile row is
			// current.
			qb.setTables("Parameter JOIN Profile ON (sex=prsex OR sex=0) AND (smoke=prsmoke OR smoke=0) JOIN Settings ON Profile._id=Settings.svalue");
			projection=new String[]{"Parameter._id","name","sex","smoke","lowvalue","highvalue","unit","id_analysistype"};
			qb.appendWhere("id_analysistype=? AND sname='profile_id'");
			selectionArgs=DatabaseUtils.appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()});
			sortOrder="";
			break;			
		case PARAMETER_A:
			// For Parameter/S/T, S is the sampling id spliced into the join and T, the last
			// segment, is the analysis type bound below. The substr calls rebuild YYYY-MM-DD from
			// character positions 1-4, 6-7 and 9-10, whatever separators the stored text uses.
			qb.setTables("Parameter JOIN Profile ON (sex=prsex OR sex=0) AND (smoke=prsmoke OR smoke=0) JOIN Sampling ON Sampling._id="+uri.getPathSegments().get(1)+" JOIN Settings ON Profile._id=Settings.svalue");
			// calc: age in years at the sampling date
			projection=new String[]{"Parameter._id","name","sex","smoke","(julianday(substr(asdate, 1, 4) || '-' || substr(asdate, 6, 2) || '-' || substr(asdate, 9, 2)) - julianday(substr(prborn, 1, 4) || '-' || substr(prborn, 6, 2) || '-' || substr(prborn, 9, 2)))/365 AS calc","lowvalue","highvalue","unit","id_analysistype","lage","hage"};
			// calc is the projection alias, which SQLite resolves in WHERE. Rows with lage and
			// hage both 0 always pass; otherwise calc must be > lage and <= hage. A birth 7300
			// days before asdate gives calc 20.0, which passes lage 18, hage 25 but fails lage 20,
			// hage 30. julianday returns a real, so the division is not truncated.
			qb.appendWhere("id_analysistype=? AND ((lage=0 AND hage=0) OR (calc>lage AND calc<=hage)) AND sname='profile_id'");
			selectionArgs=DatabaseUtils.appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()});
			sortOrder="";
			break;					
		case ANALYSISTYPE:
			qb.setTables("AnalysisType");
			qb.setProjectionMap(analysisTypeProjectionMap);
			sortOrder="";
			break;
		case ANALYSISTYPE_ID:
			qb.setTables("AnalysisType");
			qb.setProjectionMap(analysisTypeProjectionMap);
			qb.appendWhere("_id=?");
			selectionArgs=DatabaseUtils.appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()});
			sortOrder="";
			break;
		case PROFILE:
			qb.setTables("Profile");
			qb.setProjectionMap(profileProjectionMap);
			sortOrder="";
			break;	
		case PROFILE_ID:
			qb.setTables("Profile");
			qb.setProjectionMap(profileProjectionMap);
			qb.appendWhere("_id=?");
			selectionArgs=DatabaseUtils.appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()});
			sortOrder="";
			break;	
		// Stacks Category rows 25, 1 and 24, then all the rest, as four UNION ALL parts with no
		// ORDER BY. The final order is what SQLite yields for that compound, and the caller's
		// arguments are not used.
		case CATEGORY:
			qb.setTables("Category");
			qb.setProjectionMap(categoryProjectionMap);	
            subQueries=new String[4];
            subQueries[0]= "select * from Category WHERE _id=25";
            subQueries[1]= "select * from Category WHERE _id=1";
            subQueries[2]= "select * from Category WHERE _id=24";
            subQueries[3]= "select * from Category WHERE _id!=1 AND _id!=24 AND _id!=25";
            unionQuery=qb.buildUnionQuery(subQueries, null, null);
            c=database.rawQuery(unionQuery, null);
            c.setNotificationUri(getContext().getContentResolver(), uri);
			break;
		case CATEGORY_ID:
			qb.setTables("Category");
			qb.setProjectionMap(categoryProjectionMap);
			qb.appendWhere("_id=?");
			selectionArgs=DatabaseUtils.appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()});
			sortOrder="";
			break;
		case ANALYSISTYPE_ANALYSISTYPE:
			qb.setTables("AnalysisType");
			qb.setProjectionMap(analysisTypeProjectionMap);
			qb.appendWhere("atcategory=?");
			selectionArgs=DatabaseUtils.appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()});
			sortOrder="";
			break;
		case CALC:
			// Calc rows are matched to the current profile by sex alone (equal to prsex, or 0).
			// Unlike Parameter, there is no smoke test.
			qb.setTables("Calc JOIN Profile ON (sex=prsex OR sex=0) JOIN Settings ON Profile._id=Settings.svalue");
			DateFormat dateFormat;			
			Calendar cal=Calendar.getInstance();			
			dateFormat=new SimpleDateFormat("yyyy-MM-dd");
			// Today's date in the device's default time zone, formatted yyyy-MM-dd. It is spliced
			// into the SQL so that calc measures age at the moment of the query; 3650 days since
			// birth gives calc 10.0.
			String current_date=dateFormat.format(cal.getTime());
			// calc: age in years at the current date
			projection=new String[]{"Calc._id","name","sex","lowvalue","highvalue","unit","picture","(julianday('"+current_date+"') - julianday(substr(prborn, 1, 4) || '-' || substr(prborn, 6, 2) || '-' || substr(prborn, 9, 2)))/365 AS calc"};
			// The same age window as PARAMETER_A: lage and hage both 0 admit a row at any age,
			// otherwise lage < calc <= hage.
			qb.appendWhere("((lage=0 AND hage=0) OR (calc>lage AND calc<=hage))  AND sname='profile_id'");
			sortOrder="";
			break;
		case CALC_ID:
			qb.setTables("Calc JOIN Profile ON (sex=prsex OR sex=0) JOIN Settings ON Profile._id=Settings.svalue");
			cal=Calendar.getInstance();			
			dateFormat=new SimpleDateFormat("yyyy-MM-dd");
			current_date=dateFormat.format(cal.getTime());
			projection=new String[]{"Calc._id","name","sex","lowvalue","highvalue","unit","picture","(julianday('"+current_date+"') - julianday(substr(prborn, 1, 4) || '-' || substr(prborn, 6, 2) || '-' || substr(prborn, 9, 2)))/365 AS calc"};
			// The same as CALC, narrowed to the single Calc row named by the last segment; a row
			// outside the profile's age or sex window comes back empty.
			qb.appendWhere("Calc._id=? AND ((lage=0 AND hage=0) OR (calc>lage AND calc<=hage))  AND sname='profile_id'");
			selectionArgs=DatabaseUtils.appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()});
			sortOrder="";
			break;
		case PERIOD:										
			qb.setTables("Period");
			qb.setProjectionMap(periodProjectionMap);
			sortOrder="";
			break;	
		case PERIOD_ID:										
			qb.setTables("Period");
			qb.setProjectionMap(periodProjectionMap);
			qb.appendWhere("_id=?");
			selectionArgs=DatabaseUtils.appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()});
			sortOrder="";
			break;	
		case NOTE:										
			qb.setTables("Note");
			qb.setProjectionMap(noteProjectionMap);
			sortOrder="";
			break;	
		case NOTE_ID:										
			qb.setTables("Note");
			qb.setProjectionMap(noteProjectionMap);
			qb.appendWhere("_id=?");
			selectionArgs=DatabaseUtils.appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()});
			sortOrder="";
			break;	
		case FEMALENOTIF:										
			qb.setTables("FemaleNotif");
			qb.setProjectionMap(femaleNotifProjectionMap);
			sortOrder="";
			break;	
		case FEMALENOTIF_ID:										
			qb.setTables("FemaleNotif");
			qb.setProjectionMap(femaleNotifProjectionMap);
			qb.appendWhere("_id=?");
			selectionArgs=DatabaseUtils.appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()});
			sortOrder="";
			break;	
		default: throw new IllegalArgumentException("Unknown URI " + uri); 
		}
		// these URIs were already answered by raw union queries above
		if(((uriMatcher.match(uri)>=EVENT_LATEST)&&(uriMatcher.match(uri)<=EVENT_RANGE_DETAILS))||(uriMatcher.match(uri)==DOCTOR)||(uriMatcher.match(uri)==EVENT_UPCOMING)||(uriMatcher.match(uri)==EVENT)||(uriMatcher.match(uri)==CATEGORY)){}
		else
		{
		// A null projection selects every value of the projection map, or * when no map is set.
		// groupBy is non-null only for DRUG_ID, and no HAVING is ever passed.
		c=qb.query(database, projection, selection, selectionArgs, groupBy, null, sortOrder);
        // Observers of uri, for example a loader, are told when insert, update or delete notify
        // this URI.
        c.setNotificationUri(getContext().getContentResolver(), uri);		
		}
		return c;
	
		
	}

	/**
	 * Mirrors delete: plain codes pass the caller's selection through, and numbered codes prepend
	 * a key test ANDed with it. Unlike delete, an unsupported URI such as Body, Category, Calc or
	 * TimeNotification/#/# throws IllegalArgumentException, so notifyChange runs only after a
	 * matched update.
	 */
	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		
		int count=0;
		String id;
		switch(uriMatcher.match(uri))
        {
		case EVENT:
			count=database.update("Event", values, selection, selectionArgs);
			break;
        
		case EVENT_ID:
			// Updates the single Event row numbered in the URI; the caller's selection can only
			// narrow it further.
			id = uri.getPathSegments().get(1);
			count=database.update("Event", values, "Event._id = "+id+(!TextUtils.isEmpty(selection) ? " AND ("+selection + ')' : ""), selectionArgs);
			break;
			
		case PHOTO:
			count=database.update("Photo", values, selection, selectionArgs);
			break;
        
		case PHOTO_ID:
			id = uri.getPathSegments().get(1);
			count=database.update("Photo", values, "_id = "+id+(!TextUtils.isEmpty(selection) ? " AND ("+selection + ')' : ""), selectionArgs);
			break;

        case DOCTOR:
        	count=database.update("Doctor", values, selection, selectionArgs);
        	break;
        case DOCTOR_ID:
        	id = uri.getPathSegments().get(1);
        	count=database.update("Doctor", values, "Doctor._id = "+id+(!TextUtils.isEmpty(selection) ? " AND ("+selection + ')' : ""), selectionArgs);
			break;
			
        case SETTINGS:
        	count=database.update("Settings", values, selection, selectionArgs);
        	break;
        	
        case DRUG:
        	count=database.update("Drug", values, selection, selectionArgs);
        	break;
        case DRUG_ID:
        	id = uri.getPathSegments().get(1);
        	count=database.update("Drug", values, "_id = "+id+(!TextUtils.isEmpty(selection) ? " AND ("+selection + ')' : ""), selectionArgs);
			break;
			
        case DRUGTIME:
        	count=database.update("DrugTime", values, selection, selectionArgs);
        	break;
        case DRUGTIME_ID:
        	id = uri.getPathSegments().get(1);
        	count=database.update("DrugTime", values, "_id = "+id+(!TextUtils.isEmpty(selection) ? " AND ("+selection + ')' : ""), selectionArgs);
			break;
        case TIMENOTIFICATION:
        	count=database.update("TimeNotification", values, selection, selectionArgs);
        	break;
        case TIMENOTIFICATION_ID:
        	id = uri.getPathSegments().get(1);
        	count=database.update("TimeNotification", values, "_id = "+id+(!TextUtils.isEmpty(selection) ? " AND ("+selection + ')' : ""), selectionArgs);
			break;
			
        case SAMPLING:
        	count=database.update("Sampling", values, selection, selectionArgs);
        	break;
        case SAMPLING_ID:
        	id = uri.getPathSegments().get(1);
        	count=database.update("Sampling", values, "_id = "+id+(!TextUtils.isEmpty(selection) ? " AND ("+selection + ')' : ""), selectionArgs);
			break;
			
        case MEASUREDPARAMETER:
        	count=database.update("MeasuredParameter", values, selection, selectionArgs);
        	break;
        case MEASUREDPARAMETER_S:
        	id = uri.getPathSegments().get(1);
        	// The update is keyed by MeasuredParameter _id, although query reads the same URI as a
        	// sampling's values.
        	count=database.update("MeasuredParameter", values, "_id = "+id+(!TextUtils.isEmpty(selection) ? " AND ("+selection + ')' : ""), selectionArgs);
			break;
        case PARAMETER:
        	count=database.update("Parameter", values, selection, selectionArgs);
        	break;
        case PARAMETER_S:
        	id = uri.getPathSegments().get(1);
        	// The number is used as Parameter _id here, while query reads Parameter/# as an
        	// analysis type id.
        	count=database.update("Parameter", values, "_id = "+id+(!TextUtils.isEmpty(selection) ? " AND ("+selection + ')' : ""), selectionArgs);
			break;
			
        case ANALYSISTYPE:
        	count=database.update("AnalysisType", values, selection, selectionArgs);
        	break;
        case ANALYSISTYPE_ID:
        	id = uri.getPathSegments().get(1);
        	count=database.update("AnalysisType", values, "_id = "+id+(!TextUtils.isEmpty(selection) ? " AND ("+selection + ')' : ""), selectionArgs);

			break;
			
        case PROFILE:
        	count=database.update("Profile", values, selection, selectionArgs);
        	break;
        case PROFILE_ID:
        	id = uri.getPathSegments().get(1);
        	count=database.update("Profile", values, "_id = "+id+(!TextUtils.isEmpty(selection) ? " AND ("+selection + ')' : ""), selectionArgs);
			break;
			
        case PERIOD:
        	count=database.update("Period", values, selection, selectionArgs);
        	break;
        case PERIOD_ID:
        	id = uri.getPathSegments().get(1);
        	// Period/N updates every Period row whose profile_id is N, not the row with _id N;
        	// PERIOD_DATE below is the path keyed by _id.
        	count=database.update("Period", values, "profile_id = "+id+(!TextUtils.isEmpty(selection) ? " AND ("+selection + ')' : ""), selectionArgs);
			break;	
        case PERIOD_DATE:
        	id = uri.getLastPathSegment();
        	// The last segment of Period/#/# is the Period _id; the first number is not read.
        	count=database.update("Period", values, "_id = "+id+(!TextUtils.isEmpty(selection) ? " AND ("+selection + ')' : ""), selectionArgs);
			break;	
			
        case NOTE:
        	count=database.update("Note", values, selection, selectionArgs);
        	break;
        case NOTE_ID:
        	id = uri.getPathSegments().get(1);
        	count=database.update("Note", values, "_id = "+id+(!TextUtils.isEmpty(selection) ? " AND ("+selection + ')' : ""), selectionArgs);
			break;	
			
        case FEMALENOTIF:
        	count=database.update("FemaleNotif", values, selection, selectionArgs);
        	break;
        case FEMALENOTIF_ID:
        	id = uri.getPathSegments().get(1);
        	count=database.update("FemaleNotif", values, "_id = "+id+(!TextUtils.isEmpty(selection) ? " AND ("+selection + ')' : ""), selectionArgs);
			break;	
				    
        default:
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
		
		// Reached only after a matched update, since the default case throws first.
		getContext().getContentResolver().notifyChange(uri, null);
        return count;
		
		
	}
	
	

}
