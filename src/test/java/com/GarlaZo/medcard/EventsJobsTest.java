/*
 * Drives the event screens end to end under Robolectric: forms are started with intents, filled
 * through their views and picker dialogs, saved through menu items, and then checked against
 * database rows, scheduled alarms, posted notifications and the intents the screens start. Event
 * reminders use the event id as their alarm request code, and dose reminders use 100000 plus the
 * timeNotification row id, which keeps the two apart. Alarms go through AlarmReceiver, which
 * starts MyAlarmService; the tests run that service by hand to post or cancel notifications.
 * Helpers drain Robolectric's queues of started activities so each check sees only the newest
 * start.
 */
package com.GarlaZo.medcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.ContextMenu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ListAdapter;
import com.google.android.gms.ads.AdView;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EventsJobsTest extends ActivityJobsBase {
	// ---- helpers ----

	private EventFormActivity form(int edit, long eventId) {
		// Edit 0 opens an empty form and 1 loads an existing event; the id extra is only added
		// when positive, so -1 means a new event.
		Intent i = new Intent(app, EventFormActivity.class).putExtra("edit", edit);
		if (eventId > 0) i.putExtra("event_id", eventId);
		EventFormActivity f = start(EventFormActivity.class, i);
		// The doctor and body lists fill after start, so the form is only handed back once both
		// spinners are enabled, which lets tests select rows from them.
		TestSupport.idleUntil(() -> f.doctorSpinner.isEnabled() && f.bodySpinner.isEnabled(), 10000);
		return f;
	}

	private int insertEvent(String name, String edate, String ndate, int doctor, int body) {
		// Each event is given the description name + " notes", adddate equal to edate and profile
		// 1; the returned id is cast to int because forms and alarms use int ids.
		return (int) insert(MedcardProvider.eventUri, "name", name, "description", name + " notes", "edate", edate, "ndate", ndate,
				"adddate", edate, "id_doctor", doctor, "id_body", body, "profile_id", 1);
	}

	/**
	 * The short settle lets work posted by the click run before the next step.
	 */
	private static void click(View v) { v.performClick(); TestSupport.settle(20); }

	private static void pickDate(View opener, int y, int m, int d) {
		click(opener);
		DatePickerDialog dlg = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Months count from 0 as in DatePickerDialog, so (2030, 0, 15) is saved as 2030/01/15.
		dlg.updateDate(y, m, d);
		// The positive button applies the picked value to the form.
		click(dlg.getButton(DialogInterface.BUTTON_POSITIVE));
	}

	private static void pickTime(View opener, int h, int min) {
		click(opener);
		TimePickerDialog dlg = (TimePickerDialog) ShadowDialog.getLatestDialog();
		dlg.updateTime(h, min);
		click(dlg.getButton(DialogInterface.BUTTON_POSITIVE));
	}

	private List<ScheduledAlarm> alarms() {
		return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
	}

	/** The latest alarm set with this request code, or null. */
	private ScheduledAlarm alarm(int requestCode) {
		ScheduledAlarm found = null;
		// Every alarm is checked and later matches replace earlier ones.
		for (ScheduledAlarm a : alarms()) if (shadowOf(a.operation).getRequestCode() == requestCode) found = a;
		return found;
	}

	private static Intent saved(ScheduledAlarm a) { return shadowOf(a.operation).getSavedIntent(); }

	/**
	 * The pattern matches the stored edate and ndate strings and parses in the default time zone,
	 * so it gives the same epoch milliseconds as the alarm trigger times.
	 */
	private static long time(String s) throws Exception { return new SimpleDateFormat("yyyy/MM/dd HH:mm").parse(s).getTime(); }

	/** The latest activity started for a result (Robolectric hands out the newest first); older ones are dropped. */
	private static IntentForResult lastForResult(Activity a) {
		IntentForResult last = shadowOf(a).getNextStartedActivityForResult();
		// Draining the queue means a later call returns only activities started after this one.
		while (shadowOf(a).getNextStartedActivityForResult() != null) { /* drop older */ }
		return last;
	}

	private static Intent lastStarted(Activity a) {
		Intent last = shadowOf(a).getNextStartedActivity();
		// Same draining for activities started without a result.
		while (shadowOf(a).getNextStartedActivity() != null) { /* drop older */ }
		return last;
	}

	private String[] eventRow(int id) {
		// The Doctor and Body ids are aliased so that indexes 4 and 5 of the returned row hold the
		// chosen doctor and body ids.
		Cursor c = cr.query(Uri.withAppendedPath(MedcardProvider.eventUri, String.valueOf(id)), new String[] {
				"name", "description", "edate", "ndate", "Doctor._id as did", "Body._id as bid" }, null, null, null);
		assertTrue(c.moveToFirst());
		String[] row = { c.getString(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4), c.getString(5) };
		c.close();
		return row;
	}

	private int rows(Uri uri, String selection) {
		// The event Uri is queried with an empty argument array, as the screens do; other tables
		// get null.
		Cursor c = cr.query(uri, null, selection, uri.equals(MedcardProvider.eventUri) ? new String[0] : null, null);
		// The finally block closes the cursor even if counting throws.
		try { return c.getCount(); } finally { c.close(); }
	}

	private static void writePng(File f) throws Exception {
		f.getParentFile().mkdirs();
		// A 300 by 200 picture of one colour; its width of 300 is checked later in the photo
		// viewer.
		Bitmap b = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
		b.eraseColor(0xff3366cc);
		try (FileOutputStream out = new FileOutputStream(f)) { b.compress(Bitmap.CompressFormat.PNG, 100, out); }
	}

	private static int position(android.widget.Adapter adapter, long id) {
		// Spinner positions are not row ids, so the position holding a given id is searched for;
		// an id that is not listed fails the test.
		for (int i = 0; i < adapter.getCount(); i++) if (adapter.getItemId(i) == id) return i;
		throw new AssertionError("no row " + id);
	}

	/** Stands in for the platform media provider, which turns the camera's file Uri into a content Uri. */
	public static class MediaScanner extends android.content.ContentProvider {
		/**
		 * Every call returns the same content Uri under EXTRA_STREAM, whatever method is named;
		 * the other overrides do nothing.
		 */
		@Override public android.os.Bundle call(String method, String arg, android.os.Bundle extras) {
			android.os.Bundle out = new android.os.Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
			return out;
		}
		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		@Override public String getType(Uri u) { return null; }
		@Override public Uri insert(Uri u, ContentValues v) { return null; }
		@Override public int delete(Uri u, String s, String[] a) { return 0; }
		@Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	// ---- jobs ----

	@Test
	public void addThenEditEvent_writesRowCountsTrialAndSetsReminder() throws Exception {
		// The trial count is read first so that the save can be shown to add exactly one.
		int trial = AppSettings.getTrialCount(app);
		EventFormActivity f = form(0, -1);
		// While the trial count is low the form hides its ad view.
		assertEquals(View.GONE, ((AdView) f.findViewById(R.id.adViewEventEdit)).getVisibility()); // trial: no ads
		f.nameEdit.setText("Dentist");
		f.descriptionEdit.setText("Check-up");
		int doctorPos = position(f.doctorSpinner.getAdapter(), 5);
		f.doctorSpinner.setSelection(doctorPos);
		// Body position 3 is expected to be saved as body id 4.
		f.bodySpinner.setSelection(3);
		TestSupport.settle(50);
		pickDate(f.editDateView, 2030, 0, 15);
		pickTime(f.editTimeView, 10, 30);
		// Ticking the checkbox turns the reminder on, so the notify date and time are saved as
		// ndate.
		click(f.notifyCheckBox);
		pickDate(f.notifyDateView, 2030, 0, 14);
		pickTime(f.notifyTimeView, 9, 5);
		// Saving writes the row, counts one trial use, sets an alarm coded by the event id and
		// finishes with RESULT_OK.
		shadowOf(f).clickMenuItem(R.id.action_save);

		String[] row = eventRow(f.eventId);
		assertEquals("Dentist", row[0]);
		assertEquals("2030/01/15 10:30", row[2]);
		assertEquals("2030/01/14 09:05", row[3]);
		assertEquals("5", row[4]);
		assertEquals("4", row[5]);
		assertEquals(trial + 1, AppSettings.getTrialCount(app));
		ScheduledAlarm a = alarm(f.eventId);
		// The alarm fires at the reminder time, the day before the event, not at the event time.
		assertEquals(time("2030/01/14 09:05"), a.getTriggerAtMs());
		Intent fire = saved(a);
		assertEquals(AlarmReceiver.class.getName(), fire.getComponent().getClassName());
		assertEquals("true", fire.getStringExtra("checked"));
		assertEquals(f.eventId, fire.getIntExtra("id_event", 0));
		// The alarm title starts with the event name followed by " - ".
		assertTrue(fire.getStringExtra("title").startsWith("Dentist - "));
		assertTrue(f.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(f).getResultCode());

		// Reopening in edit mode must load the saved name, reminder and doctor.
		EventFormActivity e = form(1, f.eventId);
		assertEquals("Dentist", e.nameEdit.getText().toString());
		assertTrue(e.notifyCheckBox.isChecked());
		// The form shows the reminder date day first, so 2030/01/14 appears as 14/01/2030.
		assertEquals("14/01/2030", e.notifyDateView.getText().toString());
		assertEquals(5, e.doctorSpinner.getSelectedItemId());
		e.nameEdit.setText("Dentist again");
		shadowOf(e).clickMenuItem(R.id.action_save);
		assertEquals("Dentist again", eventRow(f.eventId)[0]);
		// Editing updates the row in place: there is still only one event.
		assertEquals(1, rows(MedcardProvider.eventUri, null));
	}

	@Test
	public void drugCourse_makesOneNotificationAndAlarmPerDose() throws Exception {
		// An empty ndate means this event has no reminder of its own.
		int eventId = insertEvent("Flu", "2030/02/01 10:00", "", 1, 1);
		EventFormActivity f = form(1, eventId);
		click(f.findViewById(R.id.buttonAddDrug));
		IntentForResult r = lastForResult(f);
		// The add button starts DrugActivity for a result with request code 33 and the event id in
		// event_id1.
		assertEquals(33, r.requestCode);
		assertEquals(eventId, r.intent.getIntExtra("event_id1", 0));
		DrugActivity d = start(DrugActivity.class, r.intent);
		// The drug's start date is taken from the event date and shown in short form, 01/02/30.
		assertEquals("01/02/30", d.dateView.getText().toString());
		d.nameView.setText("Aspirin");
		d.descriptionView.setText("after meals");
		d.daysView.setText("3");
		// Three days with interval 2 starting 2030/02/01 gives the days 01, 03 and 05.
		d.intervalView.setText("2");
		pickTime(d.findViewById(R.id.buttonAddTime), 8, 0);
		// One time is added through the add button and a second through the time label, giving two
		// dose times.
		pickTime(d.timeLabel, 20, 0);
		TestSupport.idleUntil(() -> d.timeAdapter.getCount() == 2, 10000);
		shadowOf(d).clickMenuItem(R.id.action_save);
		TestSupport.idleUntil(d::isFinishing, 10000);
		assertEquals(Activity.RESULT_OK, shadowOf(d).getResultCode());

		// Each dose time is stored once in the drug time table for this drug.
		assertEquals(2, rows(MedcardProvider.drugTimeUri, "id_drug=" + d.drugId));
		Cursor c = cr.query(MedcardProvider.timeNotificationUri, new String[] { "_id", "tndate" }, null, null, "tndate");
		List<String> dates = new ArrayList<>();
		while (c.moveToNext()) {
			dates.add(c.getString(1));
			// Each dose alarm is coded as 100000 plus its timeNotification id, fires at its tndate
			// and is marked as medication.
			ScheduledAlarm a = alarm(100000 + c.getInt(0));
			assertEquals(time(c.getString(1)), a.getTriggerAtMs());
			assertEquals(1, saved(a).getIntExtra("medication", 0));
		}
		c.close();
		java.util.Collections.sort(dates);
		// 3 days times 2 times gives six doses: 08:00 and 20:00 on days 01, 03 and 05.
		assertEquals("[2030/02/01 08:00, 2030/02/01 20:00, 2030/02/03 08:00, 2030/02/03 20:00, 2030/02/05 08:00, 2030/02/05 20:00]", dates.toString());

		// Handing the drug result back to the form makes it reload its drug list.
		shadowOf(f).receiveResult(r.intent, Activity.RESULT_OK, shadowOf(d).getResultIntent());
		TestSupport.idleUntil(() -> f.drugAdapter.getCount() == 1, 10000);
		f.drugListView.performItemClick(f.drugAdapter.getView(0, null, f.drugListView), 0, d.drugId);
		IntentForResult open = lastForResult(f);
		// Opening an existing drug uses request code 32, unlike 33 for adding one.
		assertEquals(32, open.requestCode);
		DrugActivity edit = start(DrugActivity.class, open.intent);
		assertEquals("Aspirin", edit.nameView.getText().toString());
		assertEquals("3", edit.daysView.getText().toString());
		TestSupport.idleUntil(() -> edit.timeAdapter.getCount() == 2, 10000);
	}

	@Test
	public void alarmsPostNotificationsAndAreSetAgainAfterBoot() throws Exception {
		// The event reminder at 09:00 and the dose at 09:30 lie in the future, so both can be set
		// again after boot.
		int eventId = insertEvent("Checkup", "2031/01/01 10:00", "2031/01/01 09:00", 1, 1);
		int drugId = (int) insert(MedcardProvider.drugUri, "drname", "Vitamin", "drnote", "", "drdatebegin", "2031/01/01",
				"drnumdays", 1, "drvia", 1, "id_event", eventId);
		int timeId = (int) insert(MedcardProvider.drugTimeUri, "ttime", "09:00", "id_drug", drugId);
		int tnId = (int) insert(MedcardProvider.timeNotificationUri, "id_time", timeId, "tndate", "2031/01/01 09:30");
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

		// event reminder -> notification that opens the event form
		new AlarmReceiver().onReceive(app, new Intent(app, AlarmReceiver.class).putExtra("medication", 0)
				.putExtra("id_event", eventId).putExtra("title", "Checkup - ").putExtra("description", "").putExtra("checked", "true"));
		// The receiver does not post anything itself; it starts MyAlarmService, which the test
		// then runs.
		Intent svc = shadowOf(app).getNextStartedService();
		assertEquals(MyAlarmService.class.getName(), svc.getComponent().getClassName());
		Robolectric.buildService(MyAlarmService.class, svc).create().startCommand(0, 1);
		// The event notification is posted under the event id.
		Notification n = shadowOf(nm).getNotification(eventId);
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(EventFormActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(1, open.getIntExtra("edit", -1));
		// Tapping it reopens the event form in edit mode, with the id as a long extra.
		assertEquals(eventId, open.getLongExtra("event_id", -1));

		// dose reminder -> notification that opens the drug form
		new AlarmReceiver().onReceive(app, new Intent(app, AlarmReceiver.class).putExtra("medication", 1)
				.putExtra("id_event", tnId + 100000).putExtra("title", "Vitamin - ").putExtra("description", "").putExtra("checked", "true"));
		// Each service run gets its own start id: 1, 2 and then 3.
		Robolectric.buildService(MyAlarmService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 2);
		// The dose notification is posted under the id_event it was sent, tnId + 100000, and opens
		// DrugActivity with drug_id.
		Intent dose = shadowOf(shadowOf(nm).getNotification(tnId + 100000).contentIntent).getSavedIntent();
		assertEquals(DrugActivity.class.getName(), dose.getComponent().getClassName());
		assertEquals(drugId, dose.getIntExtra("drug_id", -1));

		// a neutralised alarm (checked false) takes its notification away
		new AlarmReceiver().onReceive(app, new Intent(app, AlarmReceiver.class).putExtra("medication", 0)
				.putExtra("id_event", eventId).putExtra("checked", "false"));
		Robolectric.buildService(MyAlarmService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 3);
		// A checked value of "false" cancels the notification posted under that id.
		assertNull(shadowOf(nm).getNotification(eventId));

		// after a reboot both future alarms are set again
		assertTrue(alarms().isEmpty());
		// On boot the receiver reads the database and sets both future alarms again with their
		// usual request codes.
		new AlarmReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
		assertEquals(time("2031/01/01 09:00"), alarm(eventId).getTriggerAtMs());
		assertEquals(time("2031/01/01 09:30"), alarm(tnId + 100000).getTriggerAtMs());
		assertEquals(1, saved(alarm(tnId + 100000)).getIntExtra("medication", 0));
	}

	@Test
	public void listsOpenRowsDeleteFromContextMenuAndReturnOk() {
		int alpha = insertEvent("Alpha", "2030/01/01 10:00", "", 1, 1);
		// Alpha has no reminder, while Beta has one.
		int beta = insertEvent("Beta", "2030/02/01 10:00", "2031/02/01 10:00", 1, 1);
		EventListActivity l = start(EventListActivity.class, new Intent(app, EventListActivity.class).putExtra("event_flag", 1));
		TestSupport.idleUntil(() -> l.eventAdapter.getCount() == 2, 10000);
		View first = l.eventAdapter.getView(0, null, l.eventListView);
		// Beta, with the later event date, is listed first.
		assertEquals("Beta", ((android.widget.TextView) first.findViewById(R.id.eventText)).getText().toString());
		l.eventListView.performItemClick(first, 0, beta);
		IntentForResult open = lastForResult(l);
		assertEquals(EventFormActivity.class.getName(), open.intent.getComponent().getClassName());
		// Clicking a row opens the event form for that row's id.
		assertEquals(beta, open.intent.getLongExtra("event_id", -1));

		final AdapterView.AdapterContextMenuInfo info =
				new AdapterView.AdapterContextMenuInfo(l.eventAdapter.getView(1, null, l.eventListView), 1, alpha);
		// Menu item 1 carries context info for Alpha at position 1, and the delete removes its
		// row.
		l.onContextItemSelected(new RoboMenuItem(1) {
			@Override public ContextMenu.ContextMenuInfo getMenuInfo() { return info; }
		});
		assertEquals(1, rows(MedcardProvider.eventUri, null));
		TestSupport.idleUntil(() -> l.eventAdapter.getCount() == 1, 10000);

		// A female calendar mark of type 3 joins the list with event_flag 0, giving two rows
		// there.
		insert(MedcardProvider.femaleNotifUri, "fdate", "2031/03/01 10:00", "ftype", 3, "profile_id", 1);
		EventListActivity n = start(EventListActivity.class, new Intent(app, EventListActivity.class).putExtra("event_flag", 0));
		TestSupport.idleUntil(() -> n.eventAdapter.getCount() == 2, 10000);
		// The first row view carries tag 2.
		assertEquals(2, n.eventAdapter.getView(0, null, n.eventListView).getTag());
		// No view is passed; clicking the calendar mark must start no activity.
		n.eventListView.performItemClick(null, 1, n.eventAdapter.getItemId(1)); // a women's calendar mark opens nothing
		assertNull(shadowOf(n).getNextStartedActivityForResult());
		n.onBackPressed();
		// Back sets RESULT_OK with a result intent before the list closes.
		assertEquals(Activity.RESULT_OK, shadowOf(n).getResultCode());
		assertNotNull(shadowOf(n).getResultIntent());
	}

	@Test
	public void searchOpensListWithMatchingEvents() {
		insertEvent("Knee pain", "2030/03/10 10:00", "", 5, 2);
		insertEvent("Knee check", "2029/01/10 10:00", "", 5, 2);
		insertEvent("Knee brace", "2030/03/11 10:00", "", 3, 2);
		// Only Knee pain matches every criterion: Knee check falls before the start date, Knee
		// brace falls after the end day and has doctor 3, and Headache fails the name.
		insertEvent("Headache", "2030/03/12 10:00", "", 5, 1);
		SearchFormActivity s = start(SearchFormActivity.class, new Intent(app, SearchFormActivity.class));
		TestSupport.idleUntil(() -> s.doctorSpinner.isEnabled() && s.bodySpinner.isEnabled(), 10000);
		s.eventNameField.setText("knee");
		// Typing a name ticks its checkbox by itself.
		assertTrue(s.eventNameCheckBox.isChecked());
		// A date picked without a time widens to whole days: the start becomes 00:00 and the end
		// 23:59.
		pickDate(s.beginDateField, 2030, 0, 1); // dates without a time: the whole days count
		pickDate(s.endDateField, 2030, 2, 10);
		assertTrue(s.beginCheckBox.isChecked() && s.endCheckBox.isChecked());
		s.doctorSpinner.setSelection(position(s.doctorSpinner.getAdapter(), 5));
		// Choosing a doctor does not tick its checkbox, so it is clicked.
		click(s.doctorCheckBox);
		assertTrue(shadowOf(s).clickMenuItem(R.id.action_search));

		IntentForResult r = lastForResult(s);
		assertEquals(EventListActivity.class.getName(), r.intent.getComponent().getClassName());
		// The criteria travel as a HashMap of strings under searchResult; the doctor id is stored
		// as "5".
		HashMap<?, ?> criteria = (HashMap<?, ?>) r.intent.getSerializableExtra("searchResult");
		assertEquals("2030/01/01 00:00", criteria.get("begin"));
		assertEquals("2030/03/10 23:59", criteria.get("end"));
		assertEquals("5", criteria.get("doctor"));
		EventListActivity l = start(EventListActivity.class, r.intent);
		// The list loads its cursor after start, so the count is read only once the cursor is
		// there.
		TestSupport.idleUntil(() -> l.eventAdapter.getCursor() != null, 10000);
		assertEquals(1, l.eventAdapter.getCount());
		Cursor c = l.eventAdapter.getCursor();
		c.moveToFirst();
		assertEquals("Knee pain", c.getString(c.getColumnIndex("name")));
	}

	@Test
	public void pickingTheDateAfterTheTimeKeepsTheTime() {
		EventFormActivity f = form(0, -1);
		pickTime(f.editTimeView, 14, 30);
		pickDate(f.editDateView, 2030, 4, 6);
		assertEquals(14 * 60 + 30, f.startHour * 60 + f.startMinute);
	}

	@Test
	public void searchLeavesOutTickedDoctorAndBodyWhenTheirListsAreEmpty() {
		MedcardDbHelper h = new MedcardDbHelper(app);
		// Emptying the Doctor and Body tables leaves both spinners with no rows.
		h.getWritableDatabase().delete("Doctor", null, null);
		h.getWritableDatabase().delete("Body", null, null);
		h.close();
		SearchFormActivity s = start(SearchFormActivity.class, new Intent(app, SearchFormActivity.class));
		TestSupport.idleUntil(() -> s.doctorAdapter.getCursor() != null && s.bodyAdapter.getCursor() != null, 10000);
		click(s.doctorCheckBox);
		click(s.bodyCheckBox);
		assertTrue(shadowOf(s).clickMenuItem(R.id.action_search));
		// With empty lists, the ticked doctor and body add no criteria, so the map is empty.
		assertTrue(((HashMap<?, ?>) lastForResult(s).intent.getSerializableExtra("searchResult")).isEmpty());
	}

	@Test
	public void eventRowsAndFileThumbnailsCloseWhatTheyOpen() throws Exception {
		int[] n = new int[2]; // streams opened, closed
		for (String d : new String[] { "i01", "d06", "small_d01" })
			shadowOf(cr).registerInputStreamSupplier(Uri.parse("android.resource://" + app.getPackageName() + "/drawable/" + d), () -> {
				n[0]++;
				return new ByteArrayInputStream(new byte[0]) { @Override public void close() { n[1]++; } };
			});
		// A single row holding the columns the two adapters read.
		MatrixCursor c = new MatrixCursor(new String[] { "_id", "flag", "name", "edate", "dpicture", "bpicture", "cnt", "cnt2" });
		c.addRow(new Object[] { 1, 5, "Period", "2030/01/01 10:00", "d01", "1", 0, 0 });
		new EventCursorAdapter(app, R.layout.item, c, new String[0], new int[0], 0).getView(0, null, null);
		// Building one row view in each adapter opens four streams in total, and each must be
		// closed.
		new SmallEventCursorAdapter(app, R.layout.item_small, c, new String[0], new int[0], 0).getView(0, null, null);
		assertEquals(4, n[0]);
		assertEquals(n[0], n[1]);

		File png = new File(app.getFilesDir(), "thumb.png");
		writePng(png);
		FileListAdapter files = new FileListAdapter(app, R.layout.filerow, new ArrayList<>());
		// Decoding the picture must return a bitmap.
		assertNotNull(files.decodeRotatedBitmap(png));
		String path = png.getCanonicalPath();
		// On Linux each open descriptor appears in /proc/self/fd as a link to its file; none may
		// still point at the picture after decoding, and links that cannot be read do not count.
		assertEquals(0, new File("/proc/self/fd").listFiles(fd -> { // descriptors still open on the picture
			try { return Files.readSymbolicLink(fd.toPath()).toString().equals(path); } catch (IOException e) { return false; }
		}).length);
	}

	@Test
	public void photosFromFileAndCamera_galleryAndZoomingViewer() throws Exception {
		File picked = new File(Environment.getExternalStorageDirectory(), "DCIM/xray.png");
		writePng(picked);
		EventFormActivity f = form(0, -1);
		f.nameEdit.setText("X-ray");
		click(f.findViewById(R.id.buttonAdd));
		IntentForResult r = lastForResult(f);
		// The add button starts FileExplorer for a result with request code 1900.
		assertEquals(1900, r.requestCode);
		FileExplorer fe = start(FileExplorer.class, r.intent);
		// The path is split after dropping its leading slash; directory rows are labelled with a
		// trailing slash, so DCIM is matched as DCIM/ and the file keeps its plain name.
		String[] parts = picked.getAbsolutePath().substring(1).split("/");
		for (int p = 0; p < parts.length; p++) {
			String label = parts[p] + (p < parts.length - 1 ? "/" : "");
			ListAdapter ad = fe.getListView().getAdapter();
			int pos = -1;
			// The explorer is walked one level at a time by clicking the row whose label matches
			// the next part.
			for (int i = 0; i < ad.getCount(); i++) if (((FileItem) ad.getItem(i)).label.equals(label)) pos = i;
				fe.getListView().performItemClick(null, pos, pos);
			TestSupport.settle(20);
		}
		click(fe.dialog.findViewById(R.id.adddialogbutton));
		assertEquals(Activity.RESULT_OK, shadowOf(fe).getResultCode());
		shadowOf(f).receiveResult(r.intent, Activity.RESULT_OK, shadowOf(fe).getResultIntent());
		// Adding a picture copies it into Pictures/Medcard under external storage.
		assertTrue(new File(Environment.getExternalStorageDirectory(), "Pictures/Medcard/xray.png").exists());
		TestSupport.idleUntil(() -> f.galleryAdapter.getCount() == 1, 10000);

		// Registering MediaScanner under MediaStore's authority gives the camera path a content
		// Uri to work with.
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		click(f.findViewById(R.id.buttonSnap));
		IntentForResult cam = lastForResult(f);
		assertEquals(1888, cam.requestCode);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, cam.intent.getAction());
		assertNotNull(cam.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		// The form keeps the camera's target both as a file path and as a file Uri.
		assertEquals(Uri.fromFile(new File(f.photoPath)), f.snapUri);
		assertTrue(f.photoPath, f.photoPath.contains("/Pictures/Medcard/Med_"));
		// The file is written at photoPath before the result arrives, as the camera app would do.
		writePng(new File(f.photoPath)); // the camera app writes the photo
		// The camera result carries no data, so the form finds the photo through photoPath.
		shadowOf(f).receiveResult(cam.intent, Activity.RESULT_OK, null);
		TestSupport.idleUntil(() -> f.galleryAdapter.getCount() == 2, 10000);

		Gallery gallery = (Gallery) f.findViewById(R.id.gallery1);
		long photoId = f.galleryAdapter.getItemId(0);
		gallery.performItemClick(f.galleryAdapter.getView(0, null, gallery), 0, photoId);
		// The viewer is started without a result.
		Intent view = lastStarted(f);
		assertEquals(ActivityPhotoViewer.class.getName(), view.getComponent().getClassName());
		ActivityPhotoViewer v = start(ActivityPhotoViewer.class, view);
		ScaleImageView img = (ScaleImageView) v.findViewById(R.id.switcher2);
		assertEquals(300, img.getDrawable().getIntrinsicWidth());
		float[] before = new float[9], after = new float[9];
		// The values are copied first so that the later zoom cannot change them.
		new Matrix(img.getImageMatrix()).getValues(before);
		new DoubleTapZoomListener(img).onDoubleTap(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 40, 40, 0));
		img.getImageMatrix().getValues(after);
		// A double tap at (40, 40) doubles the horizontal scale.
		assertEquals(2f * before[Matrix.MSCALE_X], after[Matrix.MSCALE_X], 0.001f);

		shadowOf(f).clickMenuItem(R.id.action_save);
		// Saving the form stores both photos against the event.
		assertEquals(2, rows(MedcardProvider.photoUri, "id_event=" + f.eventId));
	}

	@Test
	public void sendToDoctor_chooserCarriesAddressNameAndDescription() {
		ContentValues pv = new ContentValues();
		pv.put("prmail", "doc@clinic.example");
		// The address is set on profile 1, from which the mail takes its recipient.
		cr.update(Uri.withAppendedPath(MedcardProvider.profileUri, "1"), pv, null, null);
		EventFormActivity f = form(0, -1);
		f.nameEdit.setText("Blood test");
		f.descriptionEdit.setText("Results inside");
		click(f.findViewById(R.id.buttonSendMail));
		Intent chooser = lastStarted(f);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		// The chooser wraps an ACTION_SEND_MULTIPLE intent with the event name as subject and the
		// description as text.
		assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
		assertEquals("doc@clinic.example", send.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals("Blood test", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Results inside", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	// ---- rules the jobs rest on ----

	@Test
	public void emptyNameIsRefused_andReminderInThePastIsDropped() {
		EventFormActivity f = form(0, -1);
		shadowOf(f).clickMenuItem(R.id.action_save);
		// Saving with no name shows message1, keeps the form open and writes no row.
		assertEquals(app.getString(R.string.message1), ShadowToast.getTextOfLatestToast());
		assertFalse(f.isFinishing());
		assertEquals(0, rows(MedcardProvider.eventUri, null));

		f.nameEdit.setText("Old");
		click(f.notifyCheckBox);
		// A reminder date in 2001 lies in the past.
		pickDate(f.notifyDateView, 2001, 4, 1);
		shadowOf(f).clickMenuItem(R.id.action_save);
		assertEquals("", eventRow(f.eventId)[3]);
		assertFalse(f.notifyCheckBox.isChecked());
		// The past reminder is dropped: ndate is saved empty, the checkbox is cleared and the
		// alarm is set with checked "false".
		assertEquals("false", saved(alarm(f.eventId)).getStringExtra("checked"));
	}

	@Test
	public void afterTheTrial_adsShowAndMailOpensTheShop() {
		// With a trial count of 7 the form shows ads, and the mail button opens the shop for a
		// result with request code 1.
		app.getSharedPreferences("settings", 0).edit().putInt("trial", 7).commit();
		EventFormActivity f = form(0, -1);
		assertEquals(View.VISIBLE, ((AdView) f.findViewById(R.id.adViewEventEdit)).getVisibility());
		f.nameEdit.setText("Late");
		click(f.findViewById(R.id.buttonSendMail));
		IntentForResult r = lastForResult(f);
		assertEquals(ShopActivity.class.getName(), r.intent.getComponent().getClassName());
		assertEquals(1, r.requestCode);
	}

	@Test
	public void removedDoseTime_isRestoredOnCancel_andDroppedWithItsDosesOnSave() {
		int eventId = insertEvent("Cold", "2030/04/01 10:00", "", 1, 1);
		int drugId = (int) insert(MedcardProvider.drugUri, "drname", "Syrup", "drnote", "", "drdatebegin", "2030/04/01",
				"drnumdays", 2, "drvia", 1, "id_event", eventId);
		insert(MedcardProvider.drugTimeUri, "ttime", "08:00", "id_drug", drugId);
		// Two dose times over two days: 08:00 and 20:00.
		int evening = (int) insert(MedcardProvider.drugTimeUri, "ttime", "20:00", "id_drug", drugId);
		Intent open = new Intent(app, DrugActivity.class).putExtra("edit", 1).putExtra("drug_id", drugId);

		DrugActivity d = start(DrugActivity.class, open);
		TestSupport.idleUntil(() -> d.timeAdapter.getCount() == 2, 10000);
		// Deleting the row at position 1, 20:00, from the list.
		click(d.timeAdapter.getView(1, null, d.timeListView).findViewById(R.id.delTime));
		TestSupport.idleUntil(() -> d.timeAdapter.getCount() == 1, 10000);
		shadowOf(d).clickMenuItem(R.id.action_cancel);
		// Cancel brings the deleted time back, so both rows remain in the table.
		assertEquals(2, rows(MedcardProvider.drugTimeUri, "id_drug=" + drugId));

		DrugActivity e = start(DrugActivity.class, open);
		TestSupport.idleUntil(() -> e.timeAdapter.getCount() == 2, 10000);
		click(e.timeAdapter.getView(1, null, e.timeListView).findViewById(R.id.delTime));
		// This time the deletion is saved.
		shadowOf(e).clickMenuItem(R.id.action_save);
		TestSupport.idleUntil(e::isFinishing, 10000);
		assertEquals(1, rows(MedcardProvider.drugTimeUri, null));
		assertEquals(0, rows(MedcardProvider.drugTimeUri, "_id=" + evening));
		// Only 08:00 is left, and its doses are rebuilt: one on each of the two days.
		assertEquals(2, rows(MedcardProvider.timeNotificationUri, null)); // 08:00 on two days
	}
}
