/*
 * Creates the SQLite schema of the medical card the first time the database is opened, fills it
 * with settings, a first profile, lookup tables and reference ranges, and then answers read
 * queries. onCreate runs once, when the database file does not exist yet. Later methods all read
 * through getReadableDatabase, and many of them go through three helpers that each run one query,
 * take the first row and fall back to a default. Profile-scoped queries either take a profile id
 * or embed CURRENT_PROFILE, so the latter follow whatever id the Settings row holds at call time.
 * Methods that return a Cursor hand it to the caller open, and every other method closes its
 * cursor before returning.
 */
package com.GarlaZo.medcard;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the database "DBMedcard", creates its tables with the seed rows, and answers the direct
 * queries of the screens, alarms and backup code. MedcardProvider uses getWritableDatabase().
 * "Current profile" is the Settings row 'profile_id'. Dates are "yyyy/MM/dd" text, date-times
 * "yyyy/MM/dd HH:mm" and times "HH:mm".
 */
public class MedcardDbHelper extends SQLiteOpenHelper {

	/**
	 * A scalar subquery spliced into the SQL text, so each query reads the Settings row at the
	 * moment it runs. When it is compared with the integer _id column, SQLite applies numeric
	 * affinity to the text value, so '1' matches row 1. Without that Settings row the subquery
	 * yields NULL and nothing matches.
	 */
	private static final String CURRENT_PROFILE = "(SELECT svalue FROM Settings WHERE sname='profile_id')";

	/**
	 * Used only by stringByName, which onCreate needs to look up the localized doctor and body
	 * names.
	 */
	private Context context;

	/**
	 * The name "DBMedcard" and version 1 decide when onCreate and onUpgrade run. SQLiteOpenHelper
	 * opens the file lazily, on the first getReadableDatabase or getWritableDatabase call.
	 */
	public MedcardDbHelper(Context ctx) {
		super(ctx, "DBMedcard", null, 1);
		context = ctx;
	}

	/**
	 * Runs once, when the database file is first created. Tables are created before any seed row.
	 * Lookup ids are fixed here because Event, Parameter, AnalysisType and the calculator code
	 * refer to them by number.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// sname is UNIQUE, so each setting exists at most once, and inserting a seed name a second
		// time would throw.
		db.execSQL("CREATE TABLE Settings (_id INTEGER PRIMARY KEY AUTOINCREMENT, sname TEXT NOT NULL UNIQUE, svalue TEXT NOT NULL DEFAULT '')");
		// Every column has a default, so a row needs nothing but its _id. Until a profile is
		// changed, getCycleSettings returns the default prcycle 28 and prperiod 4.
		db.execSQL("CREATE TABLE Profile (_id INTEGER PRIMARY KEY AUTOINCREMENT, prname TEXT NOT NULL DEFAULT '', prsex INTEGER NOT NULL DEFAULT 2, prborn TEXT NOT NULL DEFAULT '1970/01/01', prsmoke INTEGER NOT NULL DEFAULT 1, prblood INTEGER NOT NULL DEFAULT 0, prrezus INTEGER NOT NULL DEFAULT 2, prpolis TEXT NOT NULL DEFAULT '', prflagadd INTEGER NOT NULL DEFAULT 0, lifestyle INTEGER NOT NULL DEFAULT 0, prusecalendar INTEGER NOT NULL DEFAULT 0, prcycle INTEGER NOT NULL DEFAULT 28, prperiod INTEGER NOT NULL DEFAULT 4, prstartdate TEXT NOT NULL DEFAULT '', prusenotifications INTEGER NOT NULL DEFAULT 0, prtimenotifications TEXT NOT NULL DEFAULT '12:00', prmail TEXT NOT NULL DEFAULT '', prpilluse INTEGER NOT NULL DEFAULT 0, prpillperiod INTEGER NOT NULL DEFAULT 21, prpillbreak INTEGER NOT NULL DEFAULT 7, prpillstartdate TEXT NOT NULL DEFAULT '', prpilltime TEXT NOT NULL DEFAULT '12:00')");
		// Doctor, Body, Category, AnalysisType and Calc have no AUTOINCREMENT because onCreate
		// inserts their ids explicitly.
		db.execSQL("CREATE TABLE Doctor (_id INTEGER PRIMARY KEY, dname TEXT NOT NULL, dpicture TEXT NOT NULL)");
		db.execSQL("CREATE TABLE Body (_id INTEGER PRIMARY KEY, bname TEXT NOT NULL, bpicture TEXT NOT NULL)");
		// id_body and id_doctor default to 1, which points at the first seeded Body and Doctor
		// rows.
		db.execSQL("CREATE TABLE Event (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL DEFAULT '', description TEXT NOT NULL DEFAULT '', edate TEXT NOT NULL DEFAULT '', ndate TEXT NOT NULL DEFAULT '', adddate TEXT NOT NULL DEFAULT '', id_body INTEGER NOT NULL DEFAULT 1, id_doctor INTEGER NOT NULL DEFAULT 1, profile_id INTEGER NOT NULL)");
		db.execSQL("CREATE TABLE Photo (_id INTEGER PRIMARY KEY AUTOINCREMENT, path TEXT NOT NULL, id_event INTEGER NOT NULL DEFAULT -1)");
		db.execSQL("CREATE TABLE Drug (_id INTEGER PRIMARY KEY AUTOINCREMENT, drname TEXT NOT NULL DEFAULT '', drnote TEXT NOT NULL DEFAULT '', drdatebegin TEXT NOT NULL DEFAULT '', drnumdays INTEGER NOT NULL DEFAULT 1, drvia INTEGER NOT NULL DEFAULT 1, id_event INTEGER NOT NULL)");
		db.execSQL("CREATE TABLE DrugTime (_id INTEGER PRIMARY KEY AUTOINCREMENT, ttime TEXT NOT NULL, id_drug INTEGER NOT NULL DEFAULT -1)");
		db.execSQL("CREATE TABLE TimeNotification (_id INTEGER PRIMARY KEY AUTOINCREMENT, id_time INTEGER NOT NULL, tndate TEXT NOT NULL)");
		db.execSQL("CREATE TABLE Sampling (_id INTEGER PRIMARY KEY AUTOINCREMENT, asname TEXT NOT NULL DEFAULT '', asdate TEXT NOT NULL DEFAULT '', profile_id INTEGER NOT NULL)");
		db.execSQL("CREATE TABLE Category (_id INTEGER PRIMARY KEY, cname TEXT NOT NULL, cpicture TEXT NOT NULL, cflag INTEGER NOT NULL DEFAULT 0)");
		db.execSQL("CREATE TABLE AnalysisType (_id INTEGER PRIMARY KEY, atname TEXT NOT NULL, atpicture TEXT NOT NULL, atcategory INTEGER NOT NULL)");
		db.execSQL("CREATE TABLE Parameter (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL, sex INTEGER NOT NULL DEFAULT 0, smoke INTEGER NOT NULL DEFAULT 0, lage REAL NOT NULL DEFAULT 0, hage REAL NOT NULL DEFAULT 0, lowvalue REAL NOT NULL DEFAULT -1, highvalue REAL NOT NULL DEFAULT -1, id_analysistype INTEGER NOT NULL, unit TEXT NOT NULL DEFAULT '')");
		// value is the only nullable data column, so a measured row can exist without a number.
		db.execSQL("CREATE TABLE MeasuredParameter (_id INTEGER PRIMARY KEY AUTOINCREMENT, id_sampling INTEGER NOT NULL, id_parameter INTEGER NOT NULL, value NUMERIC, note TEXT NOT NULL DEFAULT '')");
		db.execSQL("CREATE TABLE Calc (_id INTEGER PRIMARY KEY, name TEXT NOT NULL, sex INTEGER NOT NULL DEFAULT 0, lage REAL NOT NULL DEFAULT 0, hage REAL NOT NULL DEFAULT 0, lowvalue REAL NOT NULL DEFAULT -1, highvalue REAL NOT NULL DEFAULT -1, unit TEXT NOT NULL DEFAULT '', picture TEXT NOT NULL DEFAULT '')");
		// dend defaults to '', so a period can be stored with only its start date.
		db.execSQL("CREATE TABLE Period (_id INTEGER PRIMARY KEY AUTOINCREMENT, dstart TEXT NOT NULL, dend TEXT NOT NULL DEFAULT '', flag INTEGER NOT NULL DEFAULT 1, profile_id INTEGER NOT NULL, pcycle INTEGER NOT NULL DEFAULT 28, pmax INTEGER NOT NULL DEFAULT 28, pmin INTEGER NOT NULL DEFAULT 28)");
		// temperature is text with default '0'. NoteActivity reads '0' as meaning that no
		// temperature was entered.
		db.execSQL("CREATE TABLE Note (_id INTEGER PRIMARY KEY AUTOINCREMENT, notedate TEXT NOT NULL, intensity INTEGER NOT NULL DEFAULT 0, mood INTEGER NOT NULL DEFAULT 0, color INTEGER NOT NULL DEFAULT 0, pain INTEGER NOT NULL DEFAULT 0, temperature TEXT NOT NULL DEFAULT '0', note TEXT NOT NULL DEFAULT '', profile_id INTEGER NOT NULL)");
		db.execSQL("CREATE TABLE FemaleNotif (_id INTEGER PRIMARY KEY, fdate TEXT NOT NULL, ftype INTEGER NOT NULL, profile_id INTEGER NOT NULL)");

		// "profile_id" is set to "1" to match the Profile row inserted just after it, so
		// getCurrentProfileId finds an existing profile from the first launch on.
		String[][] settings = { { "fon", "gray" }, { "votate", "0" }, { "language", "" }, { "profile_id", "1" },
				{ "lastbackup", "" }, { "version_export_wrong", "0" } };
		for (int i = 0; i < settings.length; i++)
			db.execSQL("INSERT INTO Settings (sname, svalue) VALUES (?, ?)", settings[i]);

		// Every other column of profile 1 comes from its default.
		db.execSQL("INSERT INTO Profile (_id, prflagadd) VALUES (1, 0)");

		// Doctor n shows string dNN and picture dNN; the analysis rows of the event list use doctor 22
		// with picture m10.
		for (int i = 1; i <= 26; i++) {
			// For example, 7 gives "d07" and 22 gives "d22".
			String name = twoDigits("d", i);
			// stringByName resolves dNN to its text when the database is created, so dname holds
			// the text in the language active then. dpicture holds only the resource name.
			db.execSQL("INSERT INTO Doctor (_id, dname, dpicture) VALUES (?, ?, ?)",
					new Object[] { i, stringByName(name), i == 22 ? "m10" : name });
		}

		// Body n shows string bNN and picture bNN.
		for (int i = 1; i <= 12; i++) {
			String name = twoDigits("b", i);
			db.execSQL("INSERT INTO Body (_id, bname, bpicture) VALUES (?, ?, ?)",
					new Object[] { i, stringByName(name), name });
		}

		// Category 1..10 are c00..c09 and 11..25 are c11..c25 (there is no c10).
		for (int i = 1; i <= 25; i++) {
			String name = twoDigits("c", i <= 10 ? i - 1 : i);
			// cname and cpicture both store the resource name. Unlike the doctor and body names,
			// it is not resolved to text here.
			db.execSQL("INSERT INTO Category (_id, cname, cpicture) VALUES (?, ?, ?)",
					new Object[] { i, name, name });
		}

		// Analysis type n is tNN with NN = n - 1 (t00..t25); types 1..25 sit in categories 1..25 and
		// type 26 in category 25. Type 35 holds the user's own parameters.
		for (int i = 1; i <= 26; i++) {
			String name = twoDigits("t", i - 1);
			db.execSQL("INSERT INTO AnalysisType (_id, atname, atpicture, atcategory) VALUES (?, ?, ?, ?)",
					new Object[] { i, name, name, i <= 25 ? i : 25 });
		}
		// Type 35 is inserted on its own; ids 27 to 34 are not created by this code.
		db.execSQL("INSERT INTO AnalysisType (_id, atname, atpicture, atcategory) VALUES (?, ?, ?, ?)",
				new Object[] { 35, "t34", "t34", 25 });

		// Parameters read by id in the calculator: _id, name, unit, analysis type.
		Object[][] parameters = { { 1, "t00_p01", "u010", 1 }, { 2, "t00_p02", "u005", 1 },
				{ 3, "t00_p03", "u005", 1 }, { 5, "t00_p05", "u066", 1 }, { 6, "t00_p06", "u080", 1 },
				{ 8, "t00_p08", "u080", 1 }, { 9, "t00_p09", "u080", 1 }, { 12, "t00_p12", "u094", 1 },
				{ 13, "t00_p13", "u094", 1 }, { 52, "t02_p02", "u001", 3 }, { 84, "t02_p34", "u003", 3 },
				{ 85, "t02_p35", "u003", 3 }, { 88, "t25_p05", "u017", 26 }, { 202, "t10_p06", "u005", 11 },
				{ 207, "t10_p11", "u005", 11 }, { 208, "t10_p12", "u005", 11 }, { 209, "t10_p13", "u042", 11 },
				{ 210, "t10_p14", "u043", 11 } };
		// This block must run before the usual rows. AUTOINCREMENT continues after the largest id
		// used so far, so the usual parameters start at 211 only because this block ends at 210
		// first.
		for (int i = 0; i < parameters.length; i++)
			db.execSQL("INSERT INTO Parameter (_id, name, unit, id_analysistype) VALUES (?, ?, ?, ?)", parameters[i]);

		// The usual parameters of the other analysis types (ids from 211 on): name, unit, analysis
		// type, sex (0 any, 2 male, 1 female), lowvalue and highvalue of the adult reference range
		// (-1 means no bound).
		Object[][] usual = { { "t01_p01", "u002", 2, 2, 130, 170 }, { "t01_p01", "u002", 2, 1, 120, 150 },
				{ "t01_p02", "u006", 2, 2, 4.0, 5.5 }, { "t01_p02", "u006", 2, 1, 3.8, 5.0 },
				{ "t01_p03", "u004", 2, 2, 40, 50 }, { "t01_p03", "u004", 2, 1, 36, 46 },
				{ "t01_p04", "u007", 2, 0, 4.0, 9.0 }, { "t01_p05", "u007", 2, 0, 150, 400 },
				{ "t01_p06", "u009", 2, 2, 2, 10 }, { "t01_p06", "u009", 2, 1, 2, 15 },
				{ "t01_p07", "u008", 2, 0, 80, 100 }, { "t01_p08", "u004", 2, 0, 47, 72 },
				{ "t01_p09", "u004", 2, 0, 19, 37 }, { "t02_p01", "u002", 3, 0, 64, 83 },
				{ "t02_p03", "u001", 3, 0, 136, 145 }, { "t02_p04", "u001", 3, 0, 3.9, 5.5 },
				{ "t02_p05", "u001", 3, 0, 2.5, 8.3 }, { "t02_p06", "u017", 3, 0, 3.4, 20.5 },
				{ "t03_p01", "u000", 4, 0, 1.01, 1.025 }, { "t03_p02", "u000", 4, 0, 5.0, 7.0 },
				{ "t03_p03", "u002", 4, 0, -1, 0.14 }, { "t03_p04", "u001", 4, 0, -1, 0.8 },
				{ "t03_p05", "u023", 4, 0, -1, 5 }, { "t03_p06", "u023", 4, 0, -1, 2 },
				{ "t04_p01", "u011", 5, 0, 138, 635 }, { "t04_p02", "u013", 5, 2, 86, 324 },
				{ "t04_p02", "u013", 5, 1, 102, 496 }, { "t04_p03", "u011", 5, 2, 8.6, 29.0 },
				{ "t04_p03", "u011", 5, 1, 0.3, 1.7 }, { "t04_p04", "u014", 5, 0, 2.6, 24.9 },
				{ "t05_p01", "u002", 6, 0, 0.7, 4.0 }, { "t05_p02", "u002", 6, 0, 7.0, 16.0 },
				{ "t05_p03", "u002", 6, 0, 0.4, 2.3 }, { "t05_p04", "u015", 6, 0, -1, 100 },
				{ "t05_p05", "u016", 6, 0, -1, 5 }, { "t06_p01", "u018", 7, 0, 11, 15 },
				{ "t06_p02", "u000", 7, 0, 0.8, 1.2 }, { "t06_p03", "u018", 7, 0, 25, 37 },
				{ "t06_p04", "u002", 7, 0, 2.0, 4.0 }, { "t06_p05", "u018", 7, 0, 14, 21 },
				{ "t06_p06", "u016", 7, 0, -1, 0.5 }, { "t07_p01", "u019", 8, 0, 30, 100 },
				{ "t07_p02", "u020", 8, 0, 200, 900 }, { "t07_p03", "u019", 8, 0, 3.1, 20.5 },
				{ "t07_p04", "u016", 8, 0, 0.3, 0.8 }, { "t07_p05", "u016", 8, 0, 5, 18 },
				{ "t08_p01", "u017", 9, 2, 11.6, 31.3 }, { "t08_p01", "u017", 9, 1, 9.0, 30.4 },
				{ "t08_p02", "u001", 9, 0, 0.66, 1.07 }, { "t08_p03", "u001", 9, 0, 0.81, 1.45 },
				{ "t08_p04", "u017", 9, 0, 11, 18 }, { "t08_p05", "u001", 9, 0, 98, 107 },
				{ "t09_p01", "u001", 10, 0, -1, 5.2 }, { "t09_p02", "u001", 10, 2, 1.0, -1 },
				{ "t09_p02", "u001", 10, 1, 1.2, -1 }, { "t09_p03", "u001", 10, 0, -1, 3.0 },
				{ "t09_p04", "u001", 10, 0, -1, 1.7 }, { "t09_p05", "u000", 10, 0, -1, 3.0 },
				{ "t11_p01", "u021", 12, 0, -1, 40 }, { "t11_p02", "u021", 12, 0, -1, 40 },
				{ "t11_p03", "u021", 12, 2, -1, 55 }, { "t11_p03", "u021", 12, 1, -1, 38 },
				{ "t11_p04", "u021", 12, 0, 40, 130 }, { "t11_p05", "u017", 12, 0, 3.4, 20.5 },
				{ "t11_p06", "u017", 12, 0, -1, 5.1 }, { "t12_p01", "u017", 13, 2, 62, 106 },
				{ "t12_p01", "u017", 13, 1, 44, 80 }, { "t12_p02", "u001", 13, 0, 2.5, 8.3 },
				{ "t12_p03", "u017", 13, 2, 202, 416 }, { "t12_p03", "u017", 13, 1, 142, 339 },
				{ "t12_p04", "u016", 13, 0, 0.6, 1.0 }, { "t12_p05", "u030", 13, 0, 90, -1 },
				{ "t13_p01", "u019", 14, 0, -1, 4.0 }, { "t13_p02", "u019", 14, 0, -1, 5.0 },
				{ "t13_p03", "u022", 14, 0, -1, 35 }, { "t13_p04", "u022", 14, 0, -1, 37 },
				{ "t13_p05", "u022", 14, 0, -1, 25 }, { "t13_p06", "u019", 14, 0, -1, 10 },
				{ "t14_p01", "u033", 15, 0, -1, 1.0 }, { "t14_p02", "u033", 15, 0, -1, 1.0 },
				{ "t14_p03", "u033", 15, 0, -1, 1.0 }, { "t14_p04", "u033", 15, 0, -1, 1.0 },
				{ "t14_p05", "u015", 15, 0, -1, 200 }, { "t15_p01", "u029", 16, 0, -1, 100 },
				{ "t15_p02", "u004", 16, 0, 1, 5 }, { "t15_p03", "u029", 16, 0, -1, 0.35 },
				{ "t15_p04", "u029", 16, 0, -1, 0.35 }, { "t15_p05", "u029", 16, 0, -1, 0.35 },
				{ "t15_p06", "u029", 16, 0, -1, 0.35 }, { "t16_p01", "u019", 17, 0, -1, 100 },
				{ "t16_p02", "u024", 17, 0, -1, 50 }, { "t16_p03", "u024", 17, 0, 200, -1 },
				{ "t16_p04", "u000", 17, 0, 6.0, 8.0 }, { "t17_p01", "u043", 18, 0, 1.5, -1 },
				{ "t17_p02", "u025", 18, 0, 15, -1 }, { "t17_p03", "u026", 18, 0, 39, -1 },
				{ "t17_p04", "u004", 18, 0, 32, -1 }, { "t17_p05", "u004", 18, 0, 4, -1 },
				{ "t17_p06", "u000", 18, 0, 7.2, -1 }, { "t18_p01", "u031", 19, 0, 0, 0 },
				{ "t18_p02", "u031", 19, 0, 0, 0 }, { "t18_p03", "u031", 19, 0, 0, 0 },
				{ "t18_p04", "u031", 19, 0, 0, 0 }, { "t19_p01", "u001", 20, 0, 3.9, 5.5 },
				{ "t19_p02", "u001", 20, 0, -1, 7.8 }, { "t19_p03", "u004", 20, 0, 4.0, 6.0 },
				{ "t19_p04", "u011", 20, 0, 0.26, 1.39 }, { "t19_p05", "u017", 20, 0, 205, 285 },
				{ "t20_p01", "u013", 21, 0, 0.4, 4.0 }, { "t20_p02", "u012", 21, 0, 9.0, 19.0 },
				{ "t20_p03", "u012", 21, 0, 2.6, 5.7 }, { "t20_p04", "u015", 21, 0, -1, 34 },
				{ "t20_p05", "u015", 21, 0, -1, 115 }, { "t21_p01", "u019", 22, 0, -1, 0.04 },
				{ "t21_p02", "u027", 22, 0, -1, 14 }, { "t21_p03", "u020", 22, 0, -1, 125 },
				{ "t21_p04", "u021", 22, 0, -1, 25 }, { "t21_p05", "u019", 22, 0, -1, 70 },
				{ "t21_p06", "u021", 22, 0, 135, 225 }, { "t22_p01", "u020", 23, 0, 15, 65 },
				{ "t22_p02", "u019", 23, 0, 11, 43 }, { "t22_p03", "u019", 23, 0, -1, 0.58 },
				{ "t22_p04", "u001", 23, 0, 1.15, 1.29 }, { "t23_p01", "u028", 24, 0, -1, 150 },
				{ "t23_p02", "u028", 24, 0, -1, 120 }, { "t23_p03", "u028", 24, 0, 100, 120 },
				{ "t23_p04", "u043", 24, 2, -1, 25 }, { "t23_p04", "u043", 24, 1, -1, 18 },
				{ "t23_p05", "u028", 24, 0, -1, 6 }, { "t23_p06", "u028", 24, 0, -1, 3 },
				{ "t24_p01", "u034", 25, 0, 80, -1 }, { "t24_p02", "u034", 25, 0, 80, -1 },
				{ "t24_p03", "u004", 25, 0, 70, -1 }, { "t24_p04", "u034", 25, 0, 80, -1 },
				{ "t24_p05", "u004", 25, 0, 95, 100 }, { "t25_p01", "u032", 26, 2, 20, 250 },
				{ "t25_p01", "u032", 26, 1, 10, 120 }, { "t25_p02", "u017", 26, 0, 5, 15 },
				{ "t25_p03", "u019", 26, 0, -1, 0.05 }, { "t25_p04", "u001", 26, 0, 0.5, 2.2 },
				{ "t25_p06", "u017", 26, 0, 11, 32 } };
		// Each row binds six values in the order name, unit, id_analysistype, sex, lowvalue,
		// highvalue; smoke, lage and hage keep 0. For example, { "t01_p01", "u002", 2, 2, 130, 170
		// } becomes the sex-2 row of t01_p01 in analysis type 2 with range 130 to 170. The next
		// array entry gives the sex-1 range of the same name.
		for (int i = 0; i < usual.length; i++)
			db.execSQL("INSERT INTO Parameter (name, unit, id_analysistype, sex, lowvalue, highvalue) VALUES (?, ?, ?, ?, ?, ?)", usual[i]);

		// Calculator items 1..28: name and picture calcNN. Rows 3..8 are the BMI age bands and
		// 12..15 the sex-specific waist rows; lowvalue/highvalue -1 means no bound. u000 is the empty
		// unit of the ratio results. calcLimits rows: {_id, sex, lage, hage, lowvalue, highvalue}.
		String[] calcUnits = { "u094", "u094", "u000", "u000", "u000", "u000", "u000", "u000", "u000", "u066",
				"u066", "u000", "u000", "u000", "u000", "u000", "u000", "u000", "u003", "u001", "u005", "u005",
				"u000", "u000", "u000", "u000", "u000", "u000" };
		// Example: {3, 0, 0, 24, 19, 24} gives Calc 3 sex 0, ages 0 to 24 and range 19 to 24. The
		// array holds doubles, so the sex and id columns are cast back to int when bound.
		double[][] calcLimits = { { 3, 0, 0, 24, 19, 24 }, { 4, 0, 24, 34, 20, 25 }, { 5, 0, 34, 44, 21, 26 },
				{ 6, 0, 44, 54, 22, 27 }, { 7, 0, 54, 64, 23, 28 }, { 8, 0, 64, 150, 24, 29 },
				{ 9, 0, 0, 0, 18.5, 25 }, { 12, 2, 0, 0, -1, 0.9 }, { 13, 1, 0, 0, -1, 0.85 },
				{ 14, 2, 0, 0, 0.43, 0.53 }, { 15, 1, 0, 0, 0.42, 0.49 } };
		// Calc ids 1 to 28 must exist before the UPDATE loop, because UPDATE changes only existing
		// rows. Rows not named in calcLimits keep sex 0, both ages 0 and both bounds -1.
		for (int i = 1; i <= 28; i++) {
			// For example, i = 5 gives "calc05" with unit calcUnits[4], since the unit array is
			// 0-based.
			String name = twoDigits("calc", i);
			db.execSQL("INSERT INTO Calc (_id, name, unit, picture) VALUES (?, ?, ?, ?)",
					new Object[] { i, name, calcUnits[i - 1], name });
		}
		for (int i = 0; i < calcLimits.length; i++)
			db.execSQL("UPDATE Calc SET sex = ?, lage = ?, hage = ?, lowvalue = ?, highvalue = ? WHERE _id = ?",
					new Object[] { (int) calcLimits[i][1], calcLimits[i][2], calcLimits[i][3], calcLimits[i][4],
							calcLimits[i][5], (int) calcLimits[i][0] });
	}

	/**
	 * Called only when the version passed to the constructor is higher than the stored one. With
	 * version 1 there is no step to run.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Pads numbers below 10 with a leading zero: ("b", 3) gives "b03", and ("c", 11) gives "c11"
	 * unchanged.
	 */
	private String twoDigits(String prefix, int n) {
		return prefix + (n < 10 ? "0" : "") + n;
	}

	/**
	 * Finds a string resource by its name and returns its text in the current locale. Each seeded
	 * dNN and bNN needs such a resource. getIdentifier returns 0 for an unknown name, and
	 * getString(0) then throws Resources.NotFoundException out of onCreate.
	 */
	private String stringByName(String name) {
		return context.getString(context.getResources().getIdentifier(name, "string", context.getPackageName()));
	}

	/**
	 * Reads column 0 of the first row and returns none when there is no row or the value is NULL.
	 * Example: SELECT MIN(_id) on an empty Profile table yields one NULL row, so getFirstProfileId
	 * returns 0.
	 */
	private int queryInt(String sql, String[] args, int none) {
		Cursor cursor = getReadableDatabase().rawQuery(sql, args);
		int result = none;
		if (cursor.moveToFirst() && !cursor.isNull(0))
			result = cursor.getInt(0);
		cursor.close();
		return result;
	}

	/**
	 * Same pattern for text, with "" as the default. A missing row and an empty value therefore
	 * give the same result.
	 */
	private String queryString(String sql, String[] args) {
		Cursor cursor = getReadableDatabase().rawQuery(sql, args);
		String result = "";
		if (cursor.moveToFirst() && !cursor.isNull(0))
			result = cursor.getString(0);
		cursor.close();
		return result;
	}

	/**
	 * Reads two int columns of the first row. With no row, both entries keep the 0 that new int
	 * arrays start with.
	 */
	private int[] queryIntPair(String sql, String[] args) {
		Cursor cursor = getReadableDatabase().rawQuery(sql, args);
		int[] result = new int[2];
		if (cursor.moveToFirst()) {
			result[0] = cursor.getInt(0);
			result[1] = cursor.getInt(1);
		}
		cursor.close();
		return result;
	}

	/**
	 * Wraps one id as the bind-argument array that rawQuery expects; for example, 7 becomes {"7"}.
	 */
	private String[] id(int id) {
		return new String[] { String.valueOf(id) };
	}

	// ---- profiles ----

	public int getCurrentProfileId() {
		// Precondition: the Settings row 'profile_id' holds a decimal integer. If the row is
		// missing, queryString returns "", and parseInt then throws NumberFormatException.
		return Integer.parseInt(queryString("SELECT svalue FROM Settings WHERE sname='profile_id'", null));
	}

	/**
	 * Alias of getCurrentProfileId. Nothing is cached, so each call reads Settings again.
	 */
	public int getProfileId() {
		return getCurrentProfileId();
	}

	public int getFirstProfileId() {
		return queryInt("SELECT MIN(_id) FROM Profile", null, 0);
	}

	public int[] getAllProfileIds() {
		// Rows come in ascending _id order. The array is sized from getCount before the loop fills
		// it.
		Cursor cursor = getReadableDatabase().rawQuery("SELECT _id FROM Profile ORDER BY _id", null);
		int[] ids = new int[cursor.getCount()];
		int i = 0;
		while (cursor.moveToNext())
			ids[i++] = cursor.getInt(0);
		cursor.close();
		return ids;
	}

	public int[] getProfileIds() {
		return getAllProfileIds();
	}

	public String getProfileName(int profileId) {
		return queryString("SELECT prname FROM Profile WHERE _id=?", id(profileId));
	}

	public String getProfileNameById(int profileId) {
		return getProfileName(profileId);
	}

	public String getCurrentProfileName() {
		// Follows the Settings row at call time instead of taking a bound id. Returns "" when that
		// id has no Profile row.
		return queryString("SELECT prname FROM Profile WHERE _id=" + CURRENT_PROFILE, null);
	}

	public String getMail(int profileId) {
		return queryString("SELECT prmail FROM Profile WHERE _id=?", id(profileId));
	}

	/** Result kept in ProfileActivity.profileSettings: the Profile row as a cursor. */
	public Cursor getProfileSettings(int profileId) {
		// The cursor is returned open, before its first row; the caller owns it and must close it.
		return getReadableDatabase().rawQuery("SELECT * FROM Profile WHERE _id=?", id(profileId));
	}

	/** prsex of the current profile: 2 male, 1 female. */
	public int getProfileSex() {
		return queryInt("SELECT prsex FROM Profile WHERE _id=" + CURRENT_PROFILE, null, 0);
	}

	/** Whole years from prborn of the current profile to today. */
	public int getProfileAge() {
		// julianday needs dashes, so replace turns "yyyy/MM/dd" into "yyyy-MM-dd". The day
		// difference is divided by 365.25 and CAST truncates it: 9000 days gives 24.64, so 24. An
		// unparsable prborn makes julianday NULL, and queryInt returns 0.
		return queryInt("SELECT CAST((julianday('now') - julianday(replace(prborn, '/', '-'))) / 365.25 AS INTEGER) FROM Profile WHERE _id="
				+ CURRENT_PROFILE, null, 0);
	}

	/** Lifestyle spinner position (0..6) of the current profile. */
	public int getLifestyle() {
		return queryInt("SELECT lifestyle FROM Profile WHERE _id=" + CURRENT_PROFILE, null, 0);
	}

	// ---- calendar and pill settings of a profile ----

	/** 1 only when both the calendar and its notifications are on, as the profile screen arms them. */
	public int getUseCalendar(int profileId) {
		// The comparison yields SQLite's 1 or 0. For example, prusecalendar 1 with
		// prusenotifications 0 gives 0, and a missing profile also gives 0.
		return queryInt("SELECT prusecalendar=1 AND prusenotifications=1 FROM Profile WHERE _id=?", id(profileId), 0);
	}

	public int getPredictionMode(int profileId) {
		// The raw prusecalendar value, not combined with the notification flag as in
		// getUseCalendar.
		return queryInt("SELECT prusecalendar FROM Profile WHERE _id=?", id(profileId), 0);
	}

	public int getUseNotifications(int profileId) {
		return queryInt("SELECT prusenotifications FROM Profile WHERE _id=?", id(profileId), 0);
	}

	/**
	 * getReminderState and getReminderFlag both return prusenotifications.
	 */
	public int getReminderState(int profileId) {
		return getUseNotifications(profileId);
	}

	public int getReminderFlag(int profileId) {
		return getUseNotifications(profileId);
	}

	public int getPillUse(int profileId) {
		return queryInt("SELECT prpilluse FROM Profile WHERE _id=?", id(profileId), 0);
	}

	/**
	 * Returns prpilluse, the same value as getPillUse.
	 */
	public int getSecondReminderState(int profileId) {
		return getPillUse(profileId);
	}

	/** {prpillstartdate "yyyy/MM/dd", prpilltime "HH:mm"}. */
	public String[] getPillStartAndTime(int profileId) {
		// With no row both entries stay "".
		Cursor cursor = getReadableDatabase().rawQuery("SELECT prpillstartdate, prpilltime FROM Profile WHERE _id=?",
				id(profileId));
		String[] result = { "", "" };
		if (cursor.moveToFirst()) {
			result[0] = cursor.getString(0);
			result[1] = cursor.getString(1);
		}
		cursor.close();
		return result;
	}

	public String[] getPillStart(int profileId) {
		return getPillStartAndTime(profileId);
	}

	/** {prpillperiod, prpillbreak}. */
	public int[] getPillPeriodAndBreak(int profileId) {
		// Returns {0, 0} when the profile row is missing, which differs from the column defaults
		// 21 and 7.
		return queryIntPair("SELECT prpillperiod, prpillbreak FROM Profile WHERE _id=?", id(profileId));
	}

	public int[] getPillSchedule(int profileId) {
		return getPillPeriodAndBreak(profileId);
	}

	/** prtimenotifications, "HH:mm". */
	public String getNotificationTime(int profileId) {
		return queryString("SELECT prtimenotifications FROM Profile WHERE _id=?", id(profileId));
	}

	/** {prcycle, prperiod}: cycle length and period length in days. */
	public int[] getCycleSettings(int profileId) {
		// Returns {0, 0} for a missing profile. Otherwise it returns 28 and 4 until the profile
		// changes them.
		return queryIntPair("SELECT prcycle, prperiod FROM Profile WHERE _id=?", id(profileId));
	}

	/**
	 * getCycleLengths and getCycleParams both forward to getCycleSettings and return the same
	 * pair.
	 */
	public int[] getCycleLengths(int profileId) {
		return getCycleSettings(profileId);
	}

	public int[] getCycleParams(int profileId) {
		return getCycleSettings(profileId);
	}

	// ---- periods ----

	/** dstart of the profile's last period, "" when it has none. */
	public String getStartDate(int profileId) {
		// Sorting the dstart text gives date order, because "yyyy/MM/dd" is zero-padded with the
		// year first. DESC LIMIT 1 therefore picks the latest start.
		return queryString("SELECT dstart FROM Period WHERE profile_id=? ORDER BY dstart DESC LIMIT 1", id(profileId));
	}

	public String getLastPeriodStart(int profileId) {
		return getStartDate(profileId);
	}

	/** dend of the profile's last period, "" when it has none. */
	public String getEndDate(int profileId) {
		// Chooses the same row as getStartDate, so the two calls return the start and end of one
		// period as long as no period is added between them.
		return queryString("SELECT dend FROM Period WHERE profile_id=? ORDER BY dstart DESC LIMIT 1", id(profileId));
	}

	/** Start dates of the profile's periods, oldest first. */
	public ArrayList<String> getStartDates(int profileId) {
		Cursor cursor = getReadableDatabase().rawQuery("SELECT dstart FROM Period WHERE profile_id=? ORDER BY dstart ASC",
				id(profileId));
		ArrayList<String> dates = new ArrayList<String>();
		while (cursor.moveToNext())
			dates.add(cursor.getString(0));
		cursor.close();
		return dates;
	}

	/** The profile's periods, oldest first; an empty list when it has none. */
	public ArrayList<DateRange> getPeriods(int profileId) {
		// Columns are read by position, so their order here must match the DateRange constructor:
		// id, start, end, pcycle, pmax, pmin.
		Cursor cursor = getReadableDatabase().rawQuery(
				"SELECT _id, dstart, dend, pcycle, pmax, pmin FROM Period WHERE profile_id=? ORDER BY dstart", id(profileId));
		ArrayList<DateRange> periods = new ArrayList<DateRange>();
		while (cursor.moveToNext())
			periods.add(new DateRange(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getInt(3),
					cursor.getInt(4), cursor.getInt(5)));
		cursor.close();
		return periods;
	}

	/** The profile's last period, or null when it has none. */
	public DateRange getLastRange(int profileId) {
		// Same column order as getPeriods, limited to the row with the latest dstart.
		Cursor cursor = getReadableDatabase().rawQuery(
				"SELECT _id, dstart, dend, pcycle, pmax, pmin FROM Period WHERE profile_id=? ORDER BY dstart DESC LIMIT 1",
				id(profileId));
		DateRange range = null;
		if (cursor.moveToFirst())
			range = new DateRange(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getInt(3),
					cursor.getInt(4), cursor.getInt(5));
		cursor.close();
		return range;
	}

	public DateRange getLastPeriod(int profileId) {
		return getLastRange(profileId);
	}

	/**
	 * Returns the latest period by dstart, whatever its flag column holds.
	 */
	public DateRange getCurrentPeriod(int profileId) {
		return getLastRange(profileId);
	}

	/** _id of the current profile's last period, -1 when it has none. */
	public int getPeriodId() {
		// Follows the Settings profile at call time. None is -1 rather than 0 because
		// AUTOINCREMENT period ids start at 1.
		return queryInt("SELECT _id FROM Period WHERE profile_id=" + CURRENT_PROFILE + " ORDER BY dstart DESC LIMIT 1",
				null, -1);
	}

	/** flag of a period (1 = current), -1 when there is no such row. */
	public int getPeriodType(int periodId) {
		return queryInt("SELECT flag FROM Period WHERE _id=?", id(periodId), -1);
	}

	// ---- events and export ----

	/** {name, description} of an event. */
	public String[] getEventNameAndDescription(int eventId) {
		// Both entries stay "" when the event does not exist.
		Cursor cursor = getReadableDatabase().rawQuery("SELECT name, description FROM Event WHERE _id=?", id(eventId));
		String[] result = { "", "" };
		if (cursor.moveToFirst()) {
			result[0] = cursor.getString(0);
			result[1] = cursor.getString(1);
		}
		cursor.close();
		return result;
	}

	public String[] getEventMailFields(int eventId) {
		return getEventNameAndDescription(eventId);
	}

	public Cursor getEventList() {
		// Returns only the current profile's events, ordered by the edate text. The caller closes
		// the cursor.
		return getReadableDatabase().rawQuery(
				"SELECT _id, name, description, edate, id_body, id_doctor FROM Event WHERE profile_id=" + CURRENT_PROFILE
						+ " ORDER BY edate", null);
	}

	public Cursor getSamplingList() {
		// Renames asname and asdate to name and edate, the column names getEventList uses, so code
		// that reads either cursor by column name sees the same names.
		return getReadableDatabase().rawQuery(
				"SELECT _id, asname AS name, asdate AS edate FROM Sampling WHERE profile_id=" + CURRENT_PROFILE
						+ " ORDER BY asdate", null);
	}

	public Cursor getSamplingValues(int samplingId) {
		return getReadableDatabase().rawQuery(
				"SELECT Parameter.name AS name, value FROM MeasuredParameter JOIN Parameter ON id_parameter=Parameter._id WHERE id_sampling=?",
				id(samplingId));
	}

	public Cursor getPeriodRanges(int profileId) {
		// Returns the start and end of every period of the given profile, oldest first.
		return getReadableDatabase().rawQuery("SELECT dstart, dend FROM Period WHERE profile_id=? ORDER BY dstart",
				id(profileId));
	}

	public Cursor getNotes(int profileId) {
		// Column order: notedate, temperature, note, then the four spinner positions.
		return getReadableDatabase().rawQuery(
				"SELECT notedate, temperature, note, intensity, mood, pain, color FROM Note WHERE profile_id=? ORDER BY notedate",
				id(profileId));
	}

	// ---- measured values of the current profile (0 = no value) ----

	/** Latest value of a parameter for the current profile, 0 when there is none. */
	public float getLatestParameterValue(int parameterId) {
		// The newest sampling by asdate comes first. When two samplings share a date, the
		// MeasuredParameter row with the higher _id, inserted later, wins.
		Cursor cursor = getReadableDatabase().rawQuery(
				"SELECT value FROM MeasuredParameter mp JOIN Sampling s ON mp.id_sampling=s._id WHERE mp.id_parameter=? AND s.profile_id="
						+ CURRENT_PROFILE + " ORDER BY s.asdate DESC, mp._id DESC LIMIT 1", id(parameterId));
		float value = 0f;
		if (cursor.moveToFirst())
			value = cursor.getFloat(0);
		cursor.close();
		return value;
	}

	/** Sum of today's values of a parameter for the current profile. */
	private float getTodayParameterSum(int parameterId) {
		// Today's date in the same "yyyy/MM/dd" form. The query compares it with the first ten
		// characters of asdate, so anything stored after the date part does not prevent a match.
		String today = new SimpleDateFormat("yyyy/MM/dd").format(new Date());
		// TOTAL returns 0.0 instead of NULL when no row matches. Example: two of today's samplings
		// with values 1.5 and 2 give 3.5.
		Cursor cursor = getReadableDatabase().rawQuery(
				"SELECT TOTAL(value) FROM MeasuredParameter mp JOIN Sampling s ON mp.id_sampling=s._id WHERE mp.id_parameter=? AND s.profile_id="
						+ CURRENT_PROFILE + " AND substr(s.asdate, 1, 10)=?",
				new String[] { String.valueOf(parameterId), today });
		float sum = 0f;
		if (cursor.moveToFirst())
			sum = cursor.getFloat(0);
		cursor.close();
		return sum;
	}

	/**
	 * Parameters 12 and 13 are among the rows seeded with fixed ids in onCreate, so these ids
	 * exist in every newly created database.
	 */
	public float getTodayParameter12Sum() {
		return getTodayParameterSum(12);
	}

	public float getTodayParameter13Sum() {
		return getTodayParameterSum(13);
	}

	/**
	 * Each of these wrappers passes one of the fixed parameter ids seeded in onCreate to
	 * getLatestParameterValue.
	 */
	public float getLatestParameter2Value() {
		return getLatestParameterValue(2);
	}

	public float getLatestParameter3Value() {
		return getLatestParameterValue(3);
	}

	public float getLatestParameter5Value() {
		return getLatestParameterValue(5);
	}

	public float getLatestParameter6Value() {
		return getLatestParameterValue(6);
	}

	public float getLatestParameter8Value() {
		return getLatestParameterValue(8);
	}

	public float getLatestParameter9Value() {
		return getLatestParameterValue(9);
	}

	public float getLatestParameter52Value() {
		return getLatestParameterValue(52);
	}

	public float getLatestParameter84Value() {
		return getLatestParameterValue(84);
	}

	public float getLatestParameter85Value() {
		return getLatestParameterValue(85);
	}

	public float getLatestParameter88Value() {
		return getLatestParameterValue(88);
	}

	public float getLatestParameter202Value() {
		return getLatestParameterValue(202);
	}

	public float getLatestParameter207Value() {
		return getLatestParameterValue(207);
	}

	public float getLatestParameter208Value() {
		return getLatestParameterValue(208);
	}

	public float getLatestParameter209Value() {
		return getLatestParameterValue(209);
	}

	public float getLatestParameter210Value() {
		return getLatestParameterValue(210);
	}
}
