/*
 * Drives the calendar screen under Robolectric: the month grid's day marks, the day list and what
 * its rows open, women's notes, the period buttons, help, and the context menu. Dates are built in
 * the month the calendar opens on (ym, taken from today in setUp), so the tests work inside the
 * shown month on any run date. Rows are seeded through the provider for profile 1, cells are read
 * by building fresh views from the grid adapter, and period marks are compared by their drawables'
 * constant state. Started activities are only recorded, so results go back through receiveResult
 * and loaders are awaited with waitFor.
 */
package com.GarlaZo.medcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.ContextMenu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CalendarJobsTest extends ActivityJobsBase {
	/**
	 * The yyyy/MM/dd form in which period starts and ends are stored and compared as strings.
	 */
	private final SimpleDateFormat fmt = new SimpleDateFormat("yyyy/MM/dd");
	private String ym;

	@Before
	public void setUp() {
		AppSettings.loadSettings(RuntimeEnvironment.getApplication());
		// Taken fresh for each test from today's date, so day() names a day of the month the
		// calendar shows first.
		ym = new SimpleDateFormat("yyyy/MM").format(new Date());
	}

	// ---- helpers ----

	private CalendarActivity calendar() {
		return start(CalendarActivity.class, new Intent(RuntimeEnvironment.getApplication(), CalendarActivity.class));
	}

	/**
	 * Zero-pads the day, so day(5) gives ym + "/05"; this keeps string order equal to date order.
	 */
	private String day(int d) { return ym + "/" + (d < 10 ? "0" + d : "" + d); }

	private long insertEvent(String name, String edate) {
		// The description "about <name>" is what the send test expects as the mail text.
		return insert(MedcardProvider.eventUri, "name", name, "description", "about " + name, "edate", edate, "profile_id", 1);
	}

	private long insertNote(String date) {
		return insert(MedcardProvider.noteUri, "notedate", date, "temperature", "36.6", "profile_id", 1);
	}

	private void insertPeriod(String start, String end, int flag) {
		// Cycle length, longest cycle and shortest cycle are all 28, so the windows follow a plain
		// 28-day cycle.
		insert(MedcardProvider.periodUri, "dstart", start, "dend", end, "flag", flag, "profile_id", 1, "pcycle", 28, "pmax", 28, "pmin", 28);
	}

	/**
	 * Makes profile 1 female with a 28-day cycle and a 5-day period. predict sets prusecalendar,
	 * which the prediction test shows turns predicted cycles on and off; the mail address is the
	 * recipient for sending to the doctor.
	 */
	private void femaleProfile(int predict) {
		ContentValues cv = new ContentValues();
		cv.put("prsex", 1);
		cv.put("prusecalendar", predict);
		cv.put("prcycle", 28);
		cv.put("prperiod", 5);
		cv.put("prmail", "doc@example.org");
		cr.update(Uri.withAppendedPath(MedcardProvider.profileUri, "1"), cv, null, null);
	}

	/**
	 * The index is found by scanning the adapter's EventDay items for the day number; a missing
	 * day fails the test.
	 */
	private static int position(CalendarActivity a, int d) {
		CalendarAdapter adapter = (CalendarAdapter) a.calendarView.dayGrid.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (((EventDay) adapter.getItem(i)).getDay() == d) return i;
		}
		throw new AssertionError("no day " + d);
	}

	/**
	 * A fresh view with no recycled view, so it shows exactly what the adapter binds for that day.
	 */
	private static View cell(CalendarActivity a, int d) {
		GridView grid = a.calendarView.dayGrid;
		return grid.getAdapter().getView(position(a, d), null, grid);
	}

	private static void tapDay(CalendarActivity a, int d) {
		int pos = position(a, d);
		GridView grid = a.calendarView.dayGrid;
		// The click carries the built cell view and id 0, as a tap on the grid does.
		grid.performItemClick(grid.getAdapter().getView(pos, null, grid), pos, 0);
	}

	private static void waitList(CalendarActivity a, int n) {
		// The day list fills from a loader, so its count is polled.
		waitFor(() -> a.dayEventsAdapter.getCount() == n);
	}

	/**
	 * Drawables loaded from one resource share a constant state, so comparing it tells which icon
	 * a cell shows; null means no mark.
	 */
	private static Object mark(View cell) {
		Drawable bg = cell.findViewById(R.id.imageViewPeriod).getBackground();
		return bg == null ? null : bg.getConstantState();
	}

	private static Object res(int id) {
		return RuntimeEnvironment.getApplication().getDrawable(id).getConstantState();
	}

	private static int frameColor(View cell) {
		Drawable bg = cell.findViewById(R.id.period_frame).getBackground();
		// A cell without a colour background reads 0, meaning no period frame.
		return bg instanceof ColorDrawable ? ((ColorDrawable) bg).getColor() : 0;
	}

	private static int color(int id) {
		return RuntimeEnvironment.getApplication().getColor(id);
	}

	/**
	 * A 40 ms swipe: down at x0, three moves at quarter steps, then up at x1. From 600 to 100 the
	 * moves land at 475, 350 and 225.
	 */
	private static void fling(View v, float x0, float x1) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, 300, 0));
		for (int i = 1; i <= 3; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 4, 300, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x1, 300, 0));
	}

	private int events(long id) {
		// 1 while the event exists, 0 after removal.
		Cursor c = cr.query(Uri.withAppendedPath(MedcardProvider.eventUri, "" + id), new String[] { "Event._id" }, null, null, null);
		int n = c.getCount();
		c.close();
		return n;
	}

	/**
	 * Positioned on the first row whose dstart matches; callers read columns by index in the
	 * listed order and close the cursor.
	 */
	private static Cursor period(String dstart) {
		Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(MedcardProvider.periodUri,
				new String[] { "_id", "dstart", "dend", "flag", "pcycle" }, "dstart=?", new String[] { dstart }, null);
		c.moveToFirst();
		return c;
	}

	private String profileValue(String column) {
		return value(Uri.withAppendedPath(MedcardProvider.profileUri, "1"), column, null);
	}

	/** A context-menu pick on a day-list row, as a long press and a menu choice give it. */
	private static void contextPick(CalendarActivity a, int row, int itemId) {
		// Builds the menu info that a long press on that row gives, with the row's adapter id, and
		// passes it with the chosen item id; in these tests 3 sends and 2 removes.
		ListView list = a.dayEventsList;
		View rowView = list.getAdapter().getView(row, null, list);
		AdapterView.AdapterContextMenuInfo info = new AdapterView.AdapterContextMenuInfo(rowView, row, list.getAdapter().getItemId(row));
		a.onContextItemSelected(new RoboMenuItem(itemId) {
			@Override public ContextMenu.ContextMenuInfo getMenuInfo() { return info; }
		});
	}

	// ---- one test per job ----

	@Test
	public void monthCalendarMarksEventsPeriodsAndChangesMonth() {
		// Prediction is off, so only the recorded period and its windows are marked.
		femaleProfile(0);
		insertPeriod(day(20), day(24), 1);
		// Four events on day 10, from 00:00 to 03:00.
		for (int i = 0; i < 4; i++) insertEvent("Visit " + i, day(10) + " 0" + i + ":00");
		CalendarActivity a = calendar();

		Calendar now = Calendar.getInstance();
		assertEquals(now.get(Calendar.MONTH), a.calendarView.calendar.get(Calendar.MONTH));
		EventDay tenth = (EventDay) a.calendarView.dayGrid.getAdapter().getItem(position(a, 10));
		// The day holds all four events while the cell's text reads +1; a day with none shows
		// empty text.
		assertEquals(4, tenth.getEventCount());
		assertEquals("+1", ((TextView) cell(a, 10).findViewById(R.id.textViewName)).getText().toString());
		assertEquals("", ((TextView) cell(a, 11).findViewById(R.id.textViewName)).getText().toString());
		// period 20..24 of a 28-day cycle: period, fertile (start-18..start-12) and ovulation (start-15)
		assertEquals(color(R.color.pink_dark), frameColor(cell(a, 22)));
		assertEquals(res(R.drawable.w01), mark(cell(a, 22)));
		// Day 3 is fertile only (w02), day 5 is the ovulation day (w06), and day 12 is outside
		// every window.
		assertEquals(res(R.drawable.w02), mark(cell(a, 3)));
		assertEquals(res(R.drawable.w06), mark(cell(a, 5)));
		assertNull(mark(cell(a, 12)));
		// a recycled cell shows its new day, not the period day it showed before
		GridView grid = a.calendarView.dayGrid;
		// Day 22's view, passed as the recycled view, must be fully rebound to day 12: number text
		// and no period mark.
		View reused = grid.getAdapter().getView(position(a, 12), cell(a, 22), grid);
		assertEquals("12", ((TextView) reused.findViewById(R.id.textViewEvents)).getText().toString());
		assertNull(mark(reused));

		// A leftward swipe moves to the next month; % 12 turns December into January.
		fling(a.calendarView, 600, 100);
		assertEquals((now.get(Calendar.MONTH) + 1) % 12, a.calendarView.calendar.get(Calendar.MONTH));
		fling(a.calendarView, 100, 600);
		fling(a.calendarView, 100, 600);
		// Two rightward swipes go back one month from the next; adding 11 before % 12 turns
		// January into December.
		assertEquals((now.get(Calendar.MONTH) + 11) % 12, a.calendarView.calendar.get(Calendar.MONTH));

		// the month title opens the picker; the picked date becomes the month shown and the day picked
		a.calendarView.monthText.performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		assertEquals(a.calendarView.calendar.get(Calendar.MONTH), picker.getDatePicker().getMonth());
		// Month 5 is June (zero-based), so the picked date becomes 2030/06/17 and the range starts
		// at its midnight.
		picker.updateDate(2030, 5, 17);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2030, picker.getDatePicker().getYear());
		assertEquals(5, a.calendarView.calendar.get(Calendar.MONTH));
		assertEquals(2030, a.calendarView.calendar.get(Calendar.YEAR));
		assertEquals("2030/06/17", a.dateString);
		assertEquals("2030/06/17 00:00", a.rangeStart);
	}

	@Test
	public void tappingADayListsItsItemsAndOpensThem() {
		// A note, an event and an analysis on day 10 at 08:00, 09:00 and 10:00, plus an event on
		// day 11 that must not appear.
		long note = insertNote(day(10) + " 08:00");
		long event = insertEvent("Dentist", day(10) + " 09:00");
		ContentValues s = new ContentValues();
		s.put("asname", "Blood");
		s.put("asdate", day(10) + " 10:00");
		s.put("profile_id", 1);
		cr.insert(MedcardProvider.samplingUri, s);
		insertEvent("Other day", day(11) + " 09:00");
		CalendarActivity a = calendar();

		// a tap on an item of the cell's own list picks that cell's day
		ListView inCell = (ListView) cell(a, 10).findViewById(R.id.listView1);
		// A tap on the first item of the cell's own list selects day 10, the same as tapping the
		// cell.
		inCell.performItemClick(null, 0, 0);
		waitList(a, 3);
		assertEquals(day(10), a.dateString);
		// All three kinds are listed, with the event at position 1, between the 08:00 note and the
		// 10:00 analysis.
		Cursor c = a.dayEventsAdapter.getCursor();
		c.moveToPosition(1);
		assertEquals("Dentist", c.getString(c.getColumnIndex("name")));

		ListView list = a.dayEventsList;
		// The row id is the note id; a note opens in NoteActivity with edit 1 under request code
		// 2.
		list.performItemClick(null, 0, note);
		IntentForResult opened = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(NoteActivity.class.getName(), opened.intent.getComponent().getClassName());
		assertEquals(note, opened.intent.getLongExtra("note_id", -1));
		assertEquals(1, opened.intent.getIntExtra("edit", -1));
		assertEquals(2, opened.requestCode);
		list.performItemClick(null, 1, event);
		opened = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(EventFormActivity.class.getName(), opened.intent.getComponent().getClassName());
		assertEquals(event, opened.intent.getLongExtra("event_id", -1));
		// An analysis row starts AnalyzesActivity without asking for a result.
		list.performItemClick(null, 2, 0);
		assertEquals(AnalyzesActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		tapDay(a, 11);
		waitList(a, 1);
		// The add menu item opens a new event (edit 2) dated on the picked day, under request code
		// 1.
		assertTrue(shadowOf(a).clickMenuItem(R.id.action_add));
		opened = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(EventFormActivity.class.getName(), opened.intent.getComponent().getClassName());
		assertEquals(2, opened.intent.getIntExtra("edit", -1));
		assertTrue(opened.intent.getStringExtra("evdate").startsWith(day(11) + " "));
		assertEquals(1, opened.requestCode);
	}

	@Test
	public void womensNoteIsSavedForTheDayAndShown() {
		CalendarActivity a = calendar();
		tapDay(a, 12);
		// buttonAdd opens a new note (edit 0) dated on the picked day.
		a.findViewById(R.id.buttonAdd).performClick();
		IntentForResult opened = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(NoteActivity.class.getName(), opened.intent.getComponent().getClassName());
		assertEquals(0, opened.intent.getIntExtra("edit", -1));
		assertTrue(opened.intent.getStringExtra("note_date").startsWith(day(12) + " "));

		NoteActivity n = start(NoteActivity.class, opened.intent);
		// The note screen shows the date day first, as dd/MM/yyyy built from day(12) and ym.
		assertEquals(day(12).substring(8) + "/" + ym.substring(5) + "/" + ym.substring(0, 4), n.dateText.getText().toString());
		n.timeText.performClick();
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		time.updateTime(8, 30);
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("08:30", n.timeText.getText().toString());
		((Spinner) n.findViewById(R.id.spinnerIntensity)).setSelection(2);
		((Spinner) n.findViewById(R.id.spinnerMood)).setSelection(1);
		((Spinner) n.findViewById(R.id.spinnerColor)).setSelection(2);
		((Spinner) n.findViewById(R.id.spinnerPain)).setSelection(3);
		((EditText) n.findViewById(R.id.editTemperature)).setText("36.9");
		((EditText) n.findViewById(R.id.editNote)).setText("cramps");
		// Spinner positions are stored in the int columns, temperature and text are stored as
		// typed, and the note goes to profile 1.
		assertTrue(shadowOf(n).clickMenuItem(R.id.action_save));

		assertEquals(Activity.RESULT_OK, shadowOf(n).getResultCode());
		assertNotNull(shadowOf(n).getResultIntent());
		Cursor c = cr.query(MedcardProvider.noteUri, new String[] { "_id", "notedate", "intensity", "mood", "color", "pain", "temperature", "note", "profile_id" }, null, null, null);
		assertEquals(1, c.getCount());
		c.moveToFirst();
		assertEquals(day(12) + " 08:30", c.getString(1));
		assertEquals(2, c.getInt(2));
		assertEquals(1, c.getInt(3));
		assertEquals(2, c.getInt(4));
		assertEquals(3, c.getInt(5));
		assertEquals("36.9", c.getString(6));
		assertEquals("cramps", c.getString(7));
		assertEquals(1, c.getInt(8));
		long id = c.getLong(0);
		c.close();

		// the calendar refreshes on the result: the day list and the cell show the note
		shadowOf(a).receiveResult(opened.intent, Activity.RESULT_OK, shadowOf(n).getResultIntent());
		waitList(a, 1);
		assertEquals(1, ((EventDay) a.calendarView.dayGrid.getAdapter().getItem(position(a, 12))).getEventCount());
		// the main screen's latest items include it
		Cursor main = cr.query(Uri.withAppendedPath(MedcardProvider.eventUri, "0/0"), null, null, null, null);
		// The note is the only stored item, so the first row is the note, with flag 5.
		main.moveToFirst();
		assertEquals("5", main.getString(main.getColumnIndex("flag")));
		main.close();

		// opened again from the list, it shows the stored values and saves changes to the same row
		Intent edit = new Intent(RuntimeEnvironment.getApplication(), NoteActivity.class).putExtra("edit", 1).putExtra("note_id", id);
		// edit 1 with note_id loads the stored values; the save updates that row, so there is
		// still one note.
		NoteActivity e = start(NoteActivity.class, edit);
		assertEquals(3, ((Spinner) e.findViewById(R.id.spinnerPain)).getSelectedItemPosition());
		((EditText) e.findViewById(R.id.editNote)).setText("better");
		shadowOf(e).clickMenuItem(R.id.action_save);
		assertEquals(1, TestSupport.count(MedcardProvider.noteUri, "note='better' AND notedate='" + day(12) + " 08:30'"));
		assertEquals(1, TestSupport.count(MedcardProvider.noteUri, null));
	}

	@Test
	public void periodStartStopAndDeleteMoveTheMarks() {
		femaleProfile(0);
		// The earlier period starts 28 days before the 20th of this month and ends four days
		// later.
		Calendar prev = Calendar.getInstance();
		prev.set(Calendar.DAY_OF_MONTH, 20);
		prev.add(Calendar.DATE, -28);
		String oldStart = fmt.format(prev.getTime());
		prev.add(Calendar.DATE, 4);
		insertPeriod(oldStart, fmt.format(prev.getTime()), 1);
		CalendarActivity a = calendar();
		// The period panel shows because that period is open (flag 1).
		assertEquals(View.VISIBLE, a.findViewById(R.id.llperiod).getVisibility());

		tapDay(a, 20);
		// Start on day 20 records a period ending on day 24 with flag 1 and pcycle 28, closes the
		// old one (flag 0) and sets prstartdate.
		a.findViewById(R.id.buttonStart).performClick();
		Cursor c = period(day(20));
		assertEquals(day(24), c.getString(2));
		assertEquals(1, c.getInt(3));
		assertEquals(28, c.getInt(4));
		c.close();
		c = period(oldStart);
		assertEquals(0, c.getInt(3));
		c.close();
		assertEquals(day(20), profileValue("prstartdate"));
		assertEquals(color(R.color.pink_dark), frameColor(cell(a, 24)));

		tapDay(a, 22);
		// Stop on day 22 ends the period there, and prperiod becomes 22 - 20 + 1 = 3, so day 24
		// loses its frame while day 21 keeps it.
		a.findViewById(R.id.buttonStop).performClick();
		c = period(day(20));
		assertEquals(day(22), c.getString(2));
		c.close();
		assertEquals("3", profileValue("prperiod"));
		assertEquals(0, frameColor(cell(a, 24)));
		assertEquals(color(R.color.pink_dark), frameColor(cell(a, 21)));

		// another profile's period starting the same day stays
		insert(MedcardProvider.periodUri, "dstart", day(20), "dend", day(23), "flag", 1, "profile_id", 2);
		tapDay(a, 21);
		// Delete on day 21 removes only profile 1's period starting on day 20; the old period and
		// profile 2's stay, and prperiod reads 5 again.
		a.findViewById(R.id.buttonDelete).performClick();
		assertEquals(0, TestSupport.count(MedcardProvider.periodUri, "dstart='" + day(20) + "' AND profile_id=1"));
		assertEquals(1, TestSupport.count(MedcardProvider.periodUri, "profile_id=2"));
		assertEquals(2, TestSupport.count(MedcardProvider.periodUri, null));
		assertEquals("5", profileValue("prperiod"));
		assertEquals(0, frameColor(cell(a, 21)));
		// the older period is current again: panel and start date come back on reopening
		c = period(oldStart);
		assertEquals(1, c.getInt(3));
		c.close();
		assertEquals(oldStart, profileValue("prstartdate"));
		// A newly opened calendar shows the panel again for the reopened old period.
		assertEquals(View.VISIBLE, calendar().findViewById(R.id.llperiod).getVisibility());
	}

	@Test
	public void helpExplainsTheCalendarAndReturns() {
		CalendarActivity a = calendar();
		a.findViewById(R.id.buttonHelp).performClick();
		IntentForResult opened = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(HelpActivity.class.getName(), opened.intent.getComponent().getClassName());
		// Help opens under request code 1.
		assertEquals(1, opened.requestCode);

		// Built directly and added to controllers, so tearDown destroys it with the rest.
		ActivityController<HelpActivity> hc = Robolectric.buildActivity(HelpActivity.class, opened.intent).setup();
		controllers.add(hc);
		// textOf gathers every TextView under the content view, so the check finds the word
		// anywhere on the page.
		assertTrue(textOf(hc.get().findViewById(android.R.id.content)).contains("ovulation"));
		hc.get().onBackPressed();
		assertTrue(hc.get().isFinishing());
	}

	private static String textOf(View v) {
		// A TextView returns its own text, a group returns its children's text one per line, and
		// any other view gives an empty string.
		if (v instanceof TextView) return ((TextView) v).getText().toString();
		StringBuilder sb = new StringBuilder();
		if (v instanceof android.view.ViewGroup) {
			android.view.ViewGroup g = (android.view.ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) sb.append(textOf(g.getChildAt(i))).append('\n');
		}
		return sb.toString();
	}

	@Test
	public void contextMenuSendsToTheDoctorAndRemoves() {
		femaleProfile(0);
		long id = insertEvent("Dentist", day(10) + " 09:00");
		CalendarActivity a = calendar();
		tapDay(a, 10);
		waitList(a, 1);

		// Item 3 on the event sends it: a chooser wraps a multi-send intent with the event's name
		// as subject, its description as text and the profile's mail as recipient.
		contextPick(a, 0, 3);
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
		assertEquals("Dentist", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("about Dentist", send.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("doc@example.org", send.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

		contextPick(a, 0, 2);
		AlertDialog sure = ShadowAlertDialog.getLatestAlertDialog();
		// The negative button only closes the dialog, and the event stays.
		sure.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(sure.isShowing());
		assertEquals(1, events(id));
		contextPick(a, 0, 2);
		// The positive button removes the event, and both the day list and the day's grid count
		// drop to 0.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, events(id));
		waitList(a, 0);
		assertEquals(0, ((EventDay) a.calendarView.dayGrid.getAdapter().getItem(position(a, 10))).getEventCount());
	}

	// ---- rules the jobs rest on ----

	@Test
	public void predictionMarksTheCyclesAfterTheLastPeriodOnlyWhenOn() {
		// The last period starts on the 1st of last month and lasts five days (start + 4).
		Calendar c = Calendar.getInstance();
		c.set(Calendar.DAY_OF_MONTH, 1);
		c.add(Calendar.MONTH, -1);
		String start = fmt.format(c.getTime());
		c.add(Calendar.DATE, 4);
		insertPeriod(start, fmt.format(c.getTime()), 1);
		c.add(Calendar.DATE, 24); // start + 28: the next predicted period
		femaleProfile(1);
		CalendarActivity a = calendar();
		// The grid moves to the predicted month and is redrawn; the predicted start shows the
		// bright frame, not the dark one used for a recorded period.
		a.calendarView.calendar.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), 1);
		a.calendarView.refresh();
		int d = c.get(Calendar.DAY_OF_MONTH);
		assertEquals(color(R.color.pink_bright), frameColor(cell(a, d)));
		assertEquals(res(R.drawable.w01), mark(cell(a, d)));

		// Turning prusecalendar off and refreshing removes both the frame and the mark from that
		// day.
		ContentValues off = new ContentValues();
		off.put("prusecalendar", 0);
		cr.update(Uri.withAppendedPath(MedcardProvider.profileUri, "1"), off, null, null);
		a.calendarView.refresh();
		assertEquals(0, frameColor(cell(a, d)));
		assertNull(mark(cell(a, d)));
	}

	@Test
	public void periodWindowsHoldForLongCyclesAndAcrossDaylightSaving() {
		// cycle 35, shortest 28: the fertile window starts 25 days before the period
		assertEquals(2, DateUtils.getPeriodStatus("2026/01/08", "2026/02/01", "2026/02/05", 35, 28, 35));
		TimeZone zone = TimeZone.getDefault();
		// Berlin moves to summer time on 2026/03/29, so that day has 23 hours; the count from the
		// 29th to the 30th must still come out as 1.
		TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
		try {
			assertEquals(1, DateUtils.daysBetween("2026/03/30", "2026/03/29"));
		} finally {
			// Restores the default zone, so later tests see the original.
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void periodButtonsRefuseWhatTheRulesForbid() {
		femaleProfile(0);
		// One period, from day 15 to day 19.
		insertPeriod(day(15), day(19), 1);
		CalendarActivity a = calendar();
		// a start not after the last start records nothing; a stop before the start changes nothing
		tapDay(a, 10);
		// Day 10 is before the last start, so Start adds nothing; Stop compares ".../10" with
		// ".../15" as strings, finds it earlier and leaves dend alone.
		a.findViewById(R.id.buttonStart).performClick();
		a.findViewById(R.id.buttonStop).performClick();
		assertEquals(1, TestSupport.count(MedcardProvider.periodUri, null));
		assertEquals(1, TestSupport.count(MedcardProvider.periodUri, "dend='" + day(19) + "'"));
		// the only period is never deleted
		tapDay(a, 16);
		// With a single period, Delete is refused with a toast.
		a.findViewById(R.id.buttonDelete).performClick();
		assertEquals(1, TestSupport.count(MedcardProvider.periodUri, null));
		assertEquals(a.getString(R.string.message_delete_profile_date), ShadowToast.getTextOfLatestToast());
		// no period panel without an open period
		ContentValues closed = new ContentValues();
		closed.put("flag", 0);
		// The only period is addressed as id 1; with flag 0 no period is open and the panel is
		// gone.
		cr.update(Uri.withAppendedPath(MedcardProvider.periodUri, "1"), closed, null, null);
		assertEquals(View.GONE, calendar().findViewById(R.id.llperiod).getVisibility());
	}

	@Test
	public void sendingToTheDoctorKeepsItsChecks() {
		insertNote(day(10) + " 08:00");
		insertEvent("Dentist", day(10) + " 09:00");
		CalendarActivity a = calendar();
		tapDay(a, 10);
		// The 08:00 note is row 0 and the 09:00 event is row 1.
		waitList(a, 2);
		contextPick(a, 0, 3); // a note cannot be mailed
		assertEquals(a.getString(R.string.send_to_doctor_error), ShadowToast.getTextOfLatestToast());
		// The refusal starts nothing.
		assertNull(shadowOf(a).getNextStartedActivity());

		// Seven trial uses are added before the event is sent; with nothing bought, the shop opens
		// under request code 1.
		for (int i = 0; i < 7; i++) AppSettings.incrementTrialCount(a);
		contextPick(a, 1, 3); // trial over, nothing bought: the shop opens instead
		IntentForResult shop = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(ShopActivity.class.getName(), shop.intent.getComponent().getClassName());
		assertEquals(1, shop.requestCode);
	}
}
