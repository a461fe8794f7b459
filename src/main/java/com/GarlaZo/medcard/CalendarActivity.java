/*
 * Runs the calendar screen. It shows a month view, a list of events loaded through
 * EventRangeLoader for rangeStart and rangeEnd, period start and stop buttons, and add, delete and
 * help buttons. onCreate reads the current profile and period from the shared
 * MainActivity.dbHelper, shows the period row only for period type 1, attaches the listeners and
 * calls loadDayEvents(true) to build the list adapter. When EventFormActivity returns a result,
 * the calendar is refreshed and the loader restarted. Context-menu choices are kept in static
 * fields; dialog 1 confirms a removal and dialog 0 picks a date.
 */
package com.GarlaZo.medcard;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class CalendarActivity extends android.support.v4.app.FragmentActivity implements android.support.v4.app.LoaderManager.LoaderCallbacks
{

	ExtendedCalendarView calendarView;
	String timeString;
	String dateString;
	String rangeStart;
	String rangeEnd;
	ListView dayEventsList;
	SmallEventCursorAdapter dayEventsAdapter;
	/**
	 * Read from dbHelper in onCreate. periodType stays -1 until then and is read again after a
	 * child activity returns OK.
	 */
	int periodId;
	int profileId;
	int periodType = -1;
	String nowDateTime;
	ContentValues startValues;
	ContentValues stopValues;
	String language;
	/**
	 * SimpleDateFormat instances are not thread-safe, so these shared formats must be used from
	 * the UI thread only.
	 */
	DateFormat timeFormat = new SimpleDateFormat("HH:mm");

	AdView adView;
	private ImageView mazeCalendar;

	private ImageView startButton;
	private ImageView stopButton;
	private ImageView deleteButton;
	private ImageView addButton;
	private ImageView helpButton;

	LinearLayout periodLayout;

	String tempDate;
	String tempTime;
	String tempText;

	String eventName = "";
	String eventStart = "";
	String eventStop = "";

	Date firstDate;
	Date secondDate;

	// The day picked in the calendar, set by CalendarDayListener. An empty selectedYear means no
	// day has been picked yet.
	String selectedYear = "";
	String selectedMonth;
	String selectedDay;
	String nextDay;

	// Working values of DeleteProfileClickListener.
	String startDate;
	String endDate;
	ContentValues values;
	Date parsedDate;
	DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");

	/**
	 * Used as a case label in the loader callbacks, so it has to stay a compile-time constant.
	 */
	final int loaderId = 1;

	/**
	 * Public and static, so the last context-menu selection can be read from outside this
	 * instance. onContextItemSelected writes all three before it acts on the choice.
	 */
	public static int selectedEventId;
	public static int selectedEventType;
	public static int menuItemId; // ид нажатого пункта меню для данного типа события

	@Override
	public android.support.v4.content.Loader onCreateLoader(final int id, final Bundle args) {
		return new EventRangeLoader(getApplicationContext(), rangeStart, rangeEnd, nowDateTime);
	}

	@Override
	public void onLoaderReset(final android.support.v4.content.Loader loader) {
		switch (loader.getId()) {
		case loaderId:
			dayEventsAdapter.swapCursor(null);
			break;

		default:
			break;
		}
	}

	/**
	 * Only a result for loaderId is handled. Each new cursor is followed by fitting the list height.
	 */
	public void onLoadFinished(final android.support.v4.content.Loader loader, final Cursor cursor) {
		switch (loader.getId()) {
		case loaderId:
			dayEventsAdapter.swapCursor(cursor);
			EventFormActivity.fitListViewHeight(dayEventsList);

			break;

		default:
			break;
		}
	}

	@Override
	public void onLoadFinished(final android.support.v4.content.Loader loader, final Object data) {
		onLoadFinished(loader, (Cursor) data);
	}

	/**
	 * The first call needs isCreated true. With false, dayEventsAdapter must already exist. Every
	 * call rebinds the listeners, registers the context menu again, resets dateString and
	 * timeString to now, and requests a new ad when ads show.
	 */
	public void loadDayEvents(final boolean isCreated) {
		String[] from = { "name" };
		int[] to = { R.id.eventText };

		if (isCreated) {
			dayEventsAdapter = new SmallEventCursorAdapter(getApplicationContext(), R.layout.item_small, null, from, to, 0);
		}
		else {
			// With false, the existing adapter and its current cursor are kept, and observers are
			// only told to redraw.
			dayEventsAdapter.notifyDataSetChanged();
		}
		dayEventsList = (ListView) findViewById(R.id.lvDayEvents);
		dayEventsList.setAdapter(dayEventsAdapter);

		dayEventsList.setOnItemClickListener(new EventItemClickListener(this));

		registerForContextMenu(dayEventsList);

		Date now = new Date();
		// Together with timeString, this forms the "yyyy/MM/dd HH:mm" value sent as evdate.
		dateString = new SimpleDateFormat("yyyy/MM/dd").format(now);

		timeString = new SimpleDateFormat("HH:mm").format(now);

		calendarView = (ExtendedCalendarView) findViewById(R.id.calendar);

		calendarView.setOnDayClickListener(new CalendarDayListener(this));

		calendarView.setOnMonthClickListener(new CalendarDatePickedListener(this));

		adView = (AdView) findViewById(R.id.adViewCalendar);
		mazeCalendar = (ImageView) findViewById(R.id.maze_calendar);
		if (AppSettings.isAdsDisabled() || AppSettings.isFullPurchased() || (AppSettings.getTrialCount(this.getApplicationContext()) <= MainActivity.trialLimit)) {
			adView.setVisibility(View.GONE);
			mazeCalendar.setVisibility(View.GONE);
		}
		else {
			AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).addTestDevice("YOUR_TEST_DEVICE_ID").build();
			adView.loadAd(adRequest);
		}

	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		if (data != null) {
			if (resultCode == RESULT_OK) {
				calendarView.refresh();
				periodType = MainActivity.dbHelper.getPeriodType(periodId);
				if (periodType != 1) {
					periodLayout.setVisibility(View.GONE);
				}
				getSupportLoaderManager().restartLoader(loaderId, null, this);
			}
		}
	}

	@Override
	public void onBackPressed() {
		// The calendar view is released before finishing, and the result is RESULT_OK with an
		// empty intent in every case.
		calendarView.release();
		setResult(RESULT_OK, new Intent());
		finish();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		DateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
		try {
			// parse(String) reads from the start and ignores the trailing time, so a yyyy/MM/dd
			// HH:mm value yields only its date. If parsing fails, parsedYear, parsedMonth and
			// parsedDay keep their previous values, which start at 0.
			Date tempDate = sdf.parse(rangeStart);
			Calendar c = Calendar.getInstance();
			c.setTime(tempDate);
			parsedYear = c.get(Calendar.YEAR);
			parsedMonth = c.get(Calendar.MONTH);
			parsedDay = c.get(Calendar.DAY_OF_MONTH);
		}
		catch (ParseException e) {
			e.printStackTrace();
		}

		loadDayEvents(false);
		calendarView.calendar.set(parsedYear, parsedMonth, 1);
		calendarView.refresh();

		int inum = calendarView.calendar.get(Calendar.DAY_OF_WEEK);
		if (inum > Calendar.SUNDAY) { // если воскресенье, то 1
			inum = inum - 2; // иначе смещение от понедельника
		}
		else {
			inum = 6; // в воскресенье смещение на 6
		}
		inum = inum - 1; // день 1 числа = 0
		// For example, if the 1st falls on a Wednesday, DAY_OF_WEEK is 4, so 4 - 2 = 2 and then 1;
		// day 10 then lands at index 1 + 10 = 11, in a grid whose first column is Monday. A Sunday
		// 1st gives 6 - 1 + 1 = 6.
		final int iday = inum + parsedDay;
		// getView is called with no parent only to get a view for performItemClick.
		// performItemClick fires the grid's item click listener with this position and row id.
		calendarView.dayGrid.performItemClick(calendarView.dayGrid.getAdapter().getView(iday, null, null), iday, calendarView.dayGrid.getAdapter().getItemId(iday));

	}

	@Override
	public boolean onContextItemSelected(final MenuItem item) {
		// The row view's tag must hold an Integer event type, or the cast fails. acmi.id is the
		// adapter row id and is used as the event id.
		AdapterView.AdapterContextMenuInfo acmi = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		selectedEventType = (Integer) acmi.targetView.getTag();
		menuItemId = item.getItemId();
		selectedEventId = (int) acmi.id;

		// 2 - remove, 3 - send to doctor
		if (item.getItemId() == 2) {
			showDialog(1);
		}
		else {
			if (item.getItemId() == 3) {
				// Only event types 1 and 2 are sent, and every other type shows an error toast.
				// getEventMailFields must return at least two elements, which become the first two
				// address arguments of sendEmail.
				if (selectedEventType == 1
						|| selectedEventType == 2) {

					String[] emailReceiver = MainActivity.dbHelper.getEventMailFields(selectedEventId);

					EventFormActivity.sendEmail(this, getApplicationContext(), emailReceiver[0], emailReceiver[1], selectedEventId);
				}
				else {
					Toast.makeText(getApplicationContext(), R.string.send_to_doctor_error, Toast.LENGTH_SHORT).show();
				}
			}
		}
		// The superclass call runs for every item, and its return value becomes this method's
		// result.
		return super.onContextItemSelected(item);
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// dbHelper is a static field shared with MainActivity. It is created here when null so
		// this screen can read the profile and period without it having been set already.
		if (MainActivity.dbHelper == null) {
			MainActivity.dbHelper = new MedcardDbHelper(getApplicationContext());
		}
		if (AppSettings.themeName.compareTo("black") == 0) {
			setTheme(R.style.BlackTheme);
		}
		setContentView(R.layout.activity_calendar);

		final LinearLayout llfon = (LinearLayout) findViewById(R.id.llfon);
		MainActivity.setBackgroundTheme(llfon, getApplicationContext(), AppSettings.themeName);

		startValues = new ContentValues();
		stopValues = new ContentValues();
		Date now = new Date();
		// rangeStart starts as the current date and time in yyyy/MM/dd HH:mm form, the same string
		// the loader receives as the current moment.
		nowDateTime = new SimpleDateFormat("yyyy/MM/dd HH:mm").format(now);
		rangeStart = nowDateTime;

		startButton = (ImageView) findViewById(R.id.buttonStart);
		stopButton = (ImageView) findViewById(R.id.buttonStop);
		addButton = (ImageView) findViewById(R.id.buttonAdd);
		deleteButton = (ImageView) findViewById(R.id.buttonDelete);
		helpButton = (ImageView) findViewById(R.id.buttonHelp);

		profileId = MainActivity.dbHelper.getCurrentProfileId();
		periodId = MainActivity.dbHelper.getPeriodId();
		periodType = MainActivity.dbHelper.getPeriodType(periodId);
		periodLayout = (LinearLayout) findViewById(R.id.llperiod);
		if (periodType != 1) {
			periodLayout.setVisibility(View.GONE);
		}
		startButton.setOnClickListener(new StartClickListener(this));
		stopButton.setOnClickListener(new StopClickListener(this));

		deleteButton.setOnClickListener(new DeleteProfileClickListener(this));

		addButton.setOnClickListener(new NewNoteClickListener(this));

		helpButton.setOnClickListener(new HelpClickListener(this));

		// Runs after the buttons are wired. It creates the adapter that the loader callbacks and
		// onActivityResult depend on.
		loadDayEvents(true);

	}

	@Override
	public void onCreateContextMenu(final ContextMenu menu, final View v, final ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		// Ids 3 and 2 are the values onContextItemSelected compares against. The order arguments 1
		// and 2 put sending before removal.
		menu.add(0, 3, 1, R.string.send_to_doctor);
		menu.add(0, 2, 2, R.string.remove);

	}

	/**
	 * The date shown by dialog 0. It is read when the dialog is created and again each time it is
	 * shown.
	 */
	int pickedYear;
	int pickedMonth;
	int pickedDay;

	@Override
	protected Dialog onCreateDialog(final int id) {
		Dialog dialog = null;

		switch (id) {
		case 1:
			// диалог подтверждения для удаления записи
			AlertDialog.Builder builder;
			if (AppSettings.theme == 1) {
				builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
			}
			else {
				builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_DARK);
			}
			// The dialog is not cancelable, so it closes only through the yes or no listener.
			builder.setMessage(R.string.sure_remove)
					.setCancelable(false)
					.setPositiveButton(R.string.yes, new DeleteYesListener(this))
					.setNegativeButton(R.string.no, new DeleteNoListener(this));
			dialog = builder.create();
			break;
		case 0:
			// The month passed to DatePickerDialog is zero-based, so pickedMonth must follow
			// Calendar.MONTH numbering.
			dialog = new DatePickerDialog(
					this,
					dateSetListener,
					pickedYear, pickedMonth, pickedDay);
			break;
		default:
			break;
		}

		// Ids other than 0 and 1 return null.
		return dialog;

	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.calendar, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		boolean result = true;

		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.

		int id = item.getItemId();
		// edit=2 goes to the form together with evdate, built from the date and time set by the
		// last loadDayEvents call. Request code 1 brings the result back to onActivityResult.
		if (id == R.id.action_add) {
			Intent intent = new Intent(this, EventFormActivity.class);
			intent.putExtra("edit", 2);
			intent.putExtra("evdate", dateString + " " + timeString);
			startActivityForResult(intent, 1);
		}
		else {
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onSaveInstanceState(final Bundle outState) {
		// Same locale step as on the calculator screen: the first row of the language setting is
		// used, an empty value falls back to the device language, and the locale is applied before
		// the state is saved.
		Cursor curLang = getContentResolver().query(MedcardProvider.settingsUri, new String[] { "svalue" }, "sname='language'", null, null);
		curLang.moveToFirst();
		language = curLang.getString(0);
		curLang.close();
		Configuration conf = getResources().getConfiguration();

		if (language.equals("")) {
			language = Locale.getDefault().getLanguage();
		}
		conf.locale = new Locale(language);
		getResources().updateConfiguration(conf, getResources().getDisplayMetrics());
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Looks the views up again and repeats the ad rule on every start. The else branch only
		// shows the banner and leaves mazeCalendar as it is.
		mazeCalendar = (ImageView) findViewById(R.id.maze_calendar);
		adView = (AdView) findViewById(R.id.adViewCalendar);
		if (AppSettings.isAdsDisabled() || AppSettings.isFullPurchased() || (AppSettings.getTrialCount(this.getApplicationContext()) <= MainActivity.trialLimit)) {
			adView.setVisibility(View.GONE);
			mazeCalendar.setVisibility(View.GONE);
		}
		else {
			adView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy/MM/dd");

	@Override
	protected void onPrepareDialog(final int id, final Dialog dialog) {
		// Dialog 0 is kept after its first use, so it is moved to the date picked last.
		super.onPrepareDialog(id, dialog);
		if (id == 0) {
			((DatePickerDialog) dialog).updateDate(pickedYear, pickedMonth, pickedDay);
		}
	}

	int[] pickerValues = new int[2];
	String[] pickerStrings = new String[2];
	/**
	 * Built in a field initializer with this activity, so it exists before onCreate runs and
	 * before dialog 0 is first created.
	 */
	private DatePickerDialog.OnDateSetListener dateSetListener = new DateSetListener(this);

	/**
	 * Filled in onConfigurationChanged from rangeStart and used there to reposition the calendar.
	 */
	private int parsedYear;
	private int parsedMonth;
	private int parsedDay;

}
