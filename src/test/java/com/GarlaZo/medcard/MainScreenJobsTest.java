/*
 * Robolectric tests that drive MainActivity through user jobs and through the lower-level rules
 * those jobs use. Each test seeds rows through the content provider with inherited helpers, then
 * starts the activity and waits until both grid adapters have a cursor. It then checks the started
 * intents, dialogs, toasts and database rows. Paid features are tested by moving the trial past
 * MainActivity.trialLimit and then granting an entitlement. The static billing inventory is reset
 * after each test so that a faked purchase does not carry into later tests.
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
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import com.GarlaZo.medcard.billing.util.BillingHelper;
import com.GarlaZo.medcard.billing.util.Inventory;
import com.GarlaZo.medcard.billing.util.Purchase;
import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainScreenJobsTest extends ActivityJobsBase {
	/**
	 * Clears the static test inventory so a purchase faked in one test is not seen by tests that
	 * run after it.
	 */
	@After
	public void resetBilling() {
		BillingHelper.inventoryForTests = null;
	}

	// ---- helpers ----

	private MainActivity start(Intent intent) {
		final MainActivity a = start(MainActivity.class, intent);
		// Counts and views read by the tests mean something only once both adapters hold a cursor;
		// the wait is bounded by the 10000 limit.
		TestSupport.idleUntil(() -> a.eventCursorAdapter.getCursor() != null && a.notifCursorAdapter.getCursor() != null, 10000);
		return a;
	}

	/** Starts the main screen with the first-run profile editor already done. */
	private MainActivity startPlain() {
		ContentValues v = new ContentValues();
		v.put("prflagadd", 1);
		// Profile row 1 must already exist; the update only sets its prflagadd column.
		cr.update(Uri.withAppendedPath(MedcardProvider.profileUri, "1"), v, null, null);
		return start(null);
	}

	private void build(Intent intent) throws Exception {
		// Resolves the class named in the intent's component and passes it to the inherited build
		// overload; this throws ClassNotFoundException if the name does not load.
		build(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
	}

	private long event(String name, String edate, String ndate) {
		// Every seeded event gets notes equal to its name plus " notes", body 2, doctor 3 and
		// profile 1, and its adddate copies edate. A non-empty ndate is what puts it into the
		// notifications grid as well.
		return insert(MedcardProvider.eventUri, "name", name, "description", name + " notes", "edate", edate,
				"ndate", ndate, "adddate", edate, "id_body", 2, "id_doctor", 3, "profile_id", 1);
	}

	private String setting(String name) {
		// The name goes between single quotes in the selection, so it must not itself contain a
		// quote.
		return value(MedcardProvider.settingsUri, "svalue", "sname='" + name + "'");
	}

	private void setSetting(String name, String value) {
		ContentValues v = new ContentValues();
		v.put("svalue", value);
		cr.update(MedcardProvider.settingsUri, v, "sname='" + name + "'", null);
	}

	/** Picks a context-menu entry on a grid row, as a long press would. */
	private void contextItem(MainActivity a, GridView grid, int menuId, int pos) {
		// Builds a fresh row view and wraps it, the position and the adapter id in the menu info
		// that onContextItemSelected reads. In these tests 1 on the events grid and 2 on the
		// notifications grid lead to the delete confirmation, and 3 leads to send.
		View row = grid.getAdapter().getView(pos, null, grid);
		final AdapterView.AdapterContextMenuInfo info =
				new AdapterView.AdapterContextMenuInfo(row, pos, grid.getAdapter().getItemId(pos));
		// The anonymous subclass returns the prepared info, so the activity sees the row it would
		// get from a long press.
		MenuItem item = new RoboMenuItem(menuId) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() { return info; }
		};
		a.onContextItemSelected(item);
	}

	private void click(AlertDialog d, int which) {
		d.getButton(which).performClick();
		// Settles after the click so assertions see the handler's writes, started intents and
		// dismissal.
		TestSupport.settle(50);
	}

	private Intent chosen(Intent chooser) {
		// Shared mail goes through a chooser; this checks the wrapper and returns the real intent
		// stored in EXTRA_INTENT.
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	// ---- jobs ----

	@Test
	public void startShowsTitleGridsPlaceholdersAndOpensProfileEditorFirst() throws Exception {
		// Seeds an event with a reminder date, a note and a sampling for profile 1, and leaves the
		// profile's first-run flag unset.
		long ev = event("Dentist", "2030/05/01 10:00", "2099/01/01 09:00");
		insert(MedcardProvider.noteUri, "notedate", "2030/04/01 08:00", "profile_id", 1);
		insert(MedcardProvider.samplingUri, "asname", "Blood", "asdate", "2030/03/01 08:00", "profile_id", 1);
		MainActivity a = start(null);

		assertEquals("Medcard : " + MainActivity.dbHelper.getCurrentProfileName(), a.getTitle().toString());
		assertEquals(R.drawable.fon, shadowOf(((LinearLayout) a.findViewById(R.id.llfon)).getBackground()).getCreatedFromResId());
		// The events grid lists all three rows, newest date first here: Dentist (May) at 0, the
		// note (April) at 1, the sampling (March) at 2. The notifications grid holds only the
		// event, the one row with an ndate.
		assertEquals(3, a.eventCursorAdapter.getCount());
		assertEquals(1, a.notifCursorAdapter.getCount());
		assertEquals(3, ((GridView) a.findViewById(R.id.gridEventsEmpty)).getAdapter().getCount());
		assertEquals(3, ((GridView) a.findViewById(R.id.gridNotifsEmpty)).getAdapter().getCount());
		View first = a.eventCursorAdapter.getView(0, null, a.eventsGrid);
		assertEquals("Dentist", ((android.widget.TextView) first.findViewById(R.id.eventText)).getText().toString());
		// The row tag carries the item type: 1 for an event in the events grid, 2 for the same
		// event shown as a reminder.
		assertEquals(1, first.getTag());
		View note = a.eventCursorAdapter.getView(1, null, a.eventsGrid);
		assertNotNull(((android.widget.ImageView) note.findViewById(R.id.bodyImg)).getDrawable()); // intensity i00
		assertEquals(ev, a.notifCursorAdapter.getItemId(0));
		assertEquals(2, a.notifCursorAdapter.getView(0, null, a.notifsGrid).getTag());

		// With prflagadd unset, startup opens the profile editor for result on profile 1 with flag
		// 0 and edit 1. Building that intent checks that the editor itself can start.
		IntentForResult profile = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(ProfileActivity.class.getName(), profile.intent.getComponent().getClassName());
		assertEquals(0, profile.intent.getIntExtra("flag", -1));
		assertEquals(1, profile.intent.getIntExtra("edit", -1));
		assertEquals(1L, profile.intent.getLongExtra("profile_id", -1));
		build(profile.intent);
	}

	@Test
	public void buttonsMenuAndItemsOpenEveryScreen() throws Exception {
		// The drug's time notification shows up as a second notifications cell next to the event's
		// reminder.
		long ev = event("Dentist", "2030/05/01 10:00", "2099/01/01 09:00");
		long drug = insert(MedcardProvider.drugUri, "drname", "Aspirin", "drdatebegin", "2099/01/01", "id_event", ev);
		long time = insert(MedcardProvider.drugTimeUri, "ttime", "08:00", "id_drug", drug);
		insert(MedcardProvider.timeNotificationUri, "id_time", time, "tndate", "2099/01/02 08:00");
		MainActivity a = startPlain();
		assertEquals(2, a.notifCursorAdapter.getCount());

		// Each row holds a button id, the expected activity, an int extra to check (null skips it)
		// and that extra's value. Every button starts its screen for result with request code 0.
		Object[][] buttons = { { R.id.btnAddEvent, EventFormActivity.class, "edit", 0 },
				{ R.id.btnCalendar, CalendarActivity.class, null, 0 }, { R.id.btnSearch, SearchFormActivity.class, null, 0 },
				{ R.id.btnAllEvents, EventListActivity.class, "event_flag", 1 },
				{ R.id.btnAllNotifs, EventListActivity.class, "event_flag", 0 },
				{ R.id.btnAddAnalyzes, AnalyzesActivity.class, "edit", 0 },
				{ R.id.btnWatchAnalyzes, GraphicActivity.class, null, 0 }, { R.id.btnCalculator, CalcActivity.class, null, 0 },
				{ R.id.btnShop, ProfileListActivity.class, "flag", 1 } };
		for (Object[] b : buttons) {
			a.findViewById((Integer) b[0]).performClick();
			IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
			assertEquals(((Class<?>) b[1]).getName(), r.intent.getComponent().getClassName());
			assertEquals(0, r.requestCode);
			// assertEquals compares the boxed values; the default of -1 makes a missing extra
			// fail.
			if (b[2] != null) assertEquals(b[3], r.intent.getIntExtra((String) b[2], -1));
			build(r.intent);
		}
		// Menu items use plain startActivity, so they are read with getNextStartedActivity rather
		// than the for-result queue.
		Object[][] menu = { { R.id.profile, ShopActivity.class }, { R.id.dropbox, DropboxActivity.class } };
		for (Object[] m : menu) {
			assertTrue(shadowOf(a).clickMenuItem((Integer) m[0]));
			Intent i = shadowOf(a).getNextStartedActivity();
			assertEquals(((Class<?>) m[1]).getName(), i.getComponent().getClassName());
			build(i);
		}
		assertTrue(shadowOf(a).clickMenuItem(R.id.votate));
		assertEquals("market://details?id=com.GarlaZo.medcard", shadowOf(a).getNextStartedActivity().getDataString());
		// the events grid opens the event form; the notifications grid opens the event of a reminder
		// and of a drug notification
		a.eventsGrid.performItemClick(null, 0, ev);
		// Both notification cells lead to the owning event: the reminder by the event id, and the
		// drug notification at position 1 through its own adapter id.
		a.notifsGrid.performItemClick(null, 0, ev);
		a.notifsGrid.performItemClick(null, 1, a.notifCursorAdapter.getItemId(1));
		// All three clicks queue the event form for result with request code 2, edit 1 and the
		// event's id. Only the first is built; the other two are just taken off the queue.
		for (int i = 0; i < 3; i++) {
			IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
			assertEquals(EventFormActivity.class.getName(), r.intent.getComponent().getClassName());
			assertEquals(2, r.requestCode);
			assertEquals(1, r.intent.getIntExtra("edit", -1));
			assertEquals(ev, r.intent.getLongExtra("event_id", -1));
			if (i == 0) build(r.intent);
		}
	}

	@Test
	public void deleteFromContextMenuAfterConfirmRemovesByTypeAndReloads() {
		long ev = event("Dentist", "2030/05/01 10:00", "2099/01/01 09:00");
		// Surgeon has an empty ndate, so it is only in the events grid; it sorts after Dentist
		// there, at position 1.
		long other = event("Surgeon", "2030/04/01 10:00", "");
		MainActivity a = startPlain();
		assertEquals(2, a.eventCursorAdapter.getCount());

		contextItem(a, a.notifsGrid, 2, 0);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Remove this item?", shadowOf(d).getMessage().toString());
		// Cancelling the confirmation leaves the reminder in place.
		click(d, DialogInterface.BUTTON_NEGATIVE);
		assertEquals(1, rows("Event", "ndate<>''"));

		contextItem(a, a.notifsGrid, 2, 0);
		click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		// Deleting from the notifications grid clears the event's reminder date but keeps the
		// event: no row has ndate set, yet both events remain.
		assertEquals(0, rows("Event", "ndate<>''"));
		assertEquals(2, rows("Event", null));
		// The grid reloads after the write, so the test waits for the new count instead of reading
		// it at once.
		TestSupport.idleUntil(() -> a.notifCursorAdapter.getCount() == 0, 10000);

		contextItem(a, a.eventsGrid, 1, 1);
		// The picked row's adapter id is stored in the static selectedItemId before the dialog is
		// answered.
		assertEquals(other, MainActivity.selectedItemId);
		click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, rows("Event", "_id=" + other));
		assertEquals(1, rows("Event", "_id=" + ev));
		TestSupport.idleUntil(() -> a.eventCursorAdapter.getCount() == 1, 10000);
	}

	@Test
	public void sendToDoctorMailsEventsOnlyBehindTheCheck() {
		ContentValues v = new ContentValues();
		v.put("prmail", "doc@example.org");
		// The profile's mail address becomes the single EXTRA_EMAIL recipient of the send intent.
		cr.update(Uri.withAppendedPath(MedcardProvider.profileUri, "1"), v, null, null);
		long ev = event("Dentist", "2030/05/01 10:00", "2099/01/01 09:00");
		// The photo's path is attached as a file URI in EXTRA_STREAM.
		insert(MedcardProvider.photoUri, "path", "/sdcard/x.jpg", "id_event", ev);
		insert(MedcardProvider.noteUri, "notedate", "2030/06/01 08:00", "profile_id", 1);
		MainActivity a = startPlain();

		// Position 1 is the event because the newer June note takes position 0.
		contextItem(a, a.eventsGrid, 3, 1);
		Intent mail = chosen(shadowOf(a).getNextStartedActivity());
		assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
		assertEquals("doc@example.org", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals("Dentist", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Dentist notes", mail.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals(Uri.fromFile(new File("/sdcard/x.jpg")), mail.<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM).get(0));

		contextItem(a, a.notifsGrid, 3, 0); // a reminder (type 2) is sent as well
		assertEquals("Dentist", chosen(shadowOf(a).getNextStartedActivity()).getStringExtra(Intent.EXTRA_SUBJECT));

		contextItem(a, a.eventsGrid, 3, 0); // a note (type 5)
		// Notes cannot be sent: nothing is started and the send_to_doctor_error toast shows
		// instead.
		assertNull(shadowOf(a).getNextStartedActivity());
		assertEquals(a.getString(R.string.send_to_doctor_error), ShadowToast.getTextOfLatestToast());

		// Past the trial without the entitlement, send opens the shop for result with request code
		// 1. Granting DOCTOR_EMAIL turns mailing back on.
		setTrial(MainActivity.trialLimit + 1);
		contextItem(a, a.eventsGrid, 3, 1);
		IntentForResult shop = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(ShopActivity.class.getName(), shop.intent.getComponent().getClassName());
		assertEquals(1, shop.requestCode);
		AppSettings.setEntitlement(a, Entitlement.DOCTOR_EMAIL, true);
		contextItem(a, a.eventsGrid, 3, 1);
		assertEquals(Intent.ACTION_SEND_MULTIPLE, chosen(shadowOf(a).getNextStartedActivity()).getAction());
	}

	@Test
	public void languageMenuStoresLanguageRenamesDoctorsAndRestarts() throws Exception {
		MainActivity a = startPlain();
		ContentValues v = new ContentValues();
		v.put("dname", "old");
		// Doctor 5 is renamed first, so the check below shows that switching language rewrites
		// doctor names to the localized d05 string.
		cr.update(MedcardProvider.doctorUri, v, "_id=5", null);

		// Picking German stores "de", applies it to the configuration, rewrites doctor names, and
		// finishes after starting a new MainActivity.
		assertTrue(shadowOf(a).clickMenuItem(R.id.deu));
		assertEquals("de", setting("language"));
		assertEquals("de", a.getResources().getConfiguration().locale.getLanguage());
		Cursor c = MainActivity.dbHelper.getReadableDatabase().rawQuery("SELECT dname FROM Doctor WHERE _id=5", null);
		c.moveToFirst();
		assertEquals(a.getString(R.string.d05), c.getString(0));
		c.close();
		assertTrue(a.isFinishing());
		Intent restart = shadowOf(a).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
		MainActivity b = start(restart);
		// The restarted instance picks the language up from the stored setting.
		assertEquals("de", b.getResources().getConfiguration().locale.getLanguage());
		assertEquals("Alle Ereignisse", ((android.widget.TextView) b.findViewById(R.id.btnAllEvents)).getText().toString());
		shadowOf(b).clickMenuItem(R.id.eng);
		assertEquals("en", setting("language"));
		MainActivity e = start(shadowOf(b).getNextStartedActivity());
		assertEquals("All events", ((android.widget.TextView) e.findViewById(R.id.btnAllEvents)).getText().toString());
	}

	@Test
	public void backgroundMenuStoresFonAndEachBackgroundShows() {
		MainActivity a = startPlain();
		// The three arrays are parallel: stored fon value, menu id, and the background drawable
		// expected after restart.
		String[] fons = { "white", "pink", "turquoise", "black", "gray" };
		int[] ids = { R.id.white, R.id.pink, R.id.turquoise, R.id.black, R.id.gray };
		int[] drawables = { R.drawable.f02p, R.drawable.f03p, R.drawable.f04p, R.drawable.fon_black, R.drawable.fon };
		for (int i = 0; i < fons.length; i++) {
			assertTrue(shadowOf(a).clickMenuItem(ids[i]));
			assertEquals(fons[i], setting("fon"));
			assertTrue(a.isFinishing());
			// Each choice finishes the activity, so the next pass works on the restarted one.
			a = start(shadowOf(a).getNextStartedActivity());
			LinearLayout fon = (LinearLayout) a.findViewById(R.id.llfon);
			assertEquals(fons[i], drawables[i], shadowOf(fon.getBackground()).getCreatedFromResId());
			boolean black = fons[i].equals("black");
			// Only black uses BlackTheme with AppSettings.theme 0; each other background uses
			// LightTheme with theme 1.
			assertEquals(black ? R.style.BlackTheme : R.style.LightTheme, (int) shadowOf(a).callGetThemeResId());
			assertEquals(black ? 0 : 1, AppSettings.theme);
		}
	}

	@Test
	public void exportWritesCsvOfCurrentProfileOrOpensTheShop() throws Exception {
		ContentValues v = new ContentValues();
		v.put("prmail", "me@example.org");
		cr.update(Uri.withAppendedPath(MedcardProvider.profileUri, "1"), v, null, null);
		// The second profile's event and note must stay out of the file, which holds only the
		// current profile's data.
		long p2 = insert(MedcardProvider.profileUri, "prname", "Other", "prflagadd", 1);
		event("Dentist", "2030/05/01 10:00", "");
		insert(MedcardProvider.eventUri, "name", "Hidden", "edate", "2030/05/02 10:00", "profile_id", p2);
		long s = insert(MedcardProvider.samplingUri, "asname", "Blood", "asdate", "2030/03/01 08:00", "profile_id", 1);
		insert(MedcardProvider.measuredParameterUri, "id_sampling", s, "id_parameter", 1, "value", "36.6");
		insert(MedcardProvider.periodUri, "dstart", "2030/01/01", "dend", "2030/01/05", "profile_id", 1);
		insert(MedcardProvider.noteUri, "notedate", "2030/01/02 08:00", "intensity", 1, "mood", 1, "pain", 1,
				"color", 1, "temperature", "37.1", "note", "Привет", "profile_id", 1);
		insert(MedcardProvider.noteUri, "notedate", "2030/01/03 08:00", "note", "other profile", "profile_id", p2);
		MainActivity a = startPlain();
		File csv = new File(Environment.getExternalStorageDirectory(), "Pictures/Medcard/medcard.csv");
		// The directory must not exist beforehand, so a file found later was written by the
		// export.
		assertFalse(csv.getParentFile().exists());

		assertTrue(shadowOf(a).clickMenuItem(R.id.export));
		// Read as windows-1251, so the Cyrillic note text matches only if export wrote that
		// charset.
		String text = new String(Files.readAllBytes(csv.toPath()), Charset.forName("windows-1251"));
		// Event fields are separated by semicolons: name, edate, description, then the doctor
		// string d03 for id_doctor 3 and the body name at bodyNames[1] for id_body 2.
		assertTrue(text, text.contains("Dentist;2030/05/01 10:00;Dentist notes;" + a.getString(R.string.d03) + ";"
				+ a.getString(BodyCursorAdapter.bodyNames[1])));
		assertFalse(text.contains("Hidden"));
		// A sampling line is followed by one line per measured value: the parameter string t00_p01
		// for id_parameter 1, then its value.
		assertTrue(text.contains("Blood;2030/03/01 08:00\n" + a.getString(R.string.t00_p01) + ";36.6"));
		assertTrue(text.contains("2030/01/01;2030/01/05"));
		// Note fields come out as date, intensity, mood, color, pain, temperature and text. Color
		// comes before pain, unlike the insert order, and a value of 1 maps to i01, mood01,
		// color_red and p01.
		assertTrue(text.contains("2030/01/02 08:00;" + a.getString(R.string.i01) + ";" + a.getString(R.string.mood01) + ";"
				+ a.getString(R.string.color_red) + ";" + a.getString(R.string.p01) + ";37.1;Привет"));
		assertFalse(text.contains("other profile"));
		// After writing, the file is mailed to the profile's address as a file URI.
		Intent mail = chosen(shadowOf(a).getNextStartedActivity());
		assertEquals("me@example.org", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals(Uri.parse("file://" + csv.getPath()), mail.getParcelableExtra(Intent.EXTRA_STREAM));

		csv.delete();
		// Past the trial, export opens the shop with request code 1 and writes nothing; granting
		// EXPORT_CSV makes it write again.
		setTrial(MainActivity.trialLimit + 1);
		shadowOf(a).clickMenuItem(R.id.export);
		IntentForResult shop = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(ShopActivity.class.getName(), shop.intent.getComponent().getClassName());
		assertEquals(1, shop.requestCode);
		assertFalse(csv.exists());
		AppSettings.setEntitlement(a, Entitlement.EXPORT_CSV, true);
		shadowOf(a).clickMenuItem(R.id.export);
		assertTrue(csv.exists());
	}

	@Test
	public void ratingDialogShowsOnceAfterTwoBackPresses() {
		MainActivity a = startPlain();
		// Each back press bumps the votate setting: 1 after the first press, 2 after the second.
		a.onBackPressed();
		assertEquals("1", setting("votate"));
		a = start(null);
		a.onBackPressed();
		assertEquals("2", setting("votate"));
		ShadowAlertDialog.reset();
		a = start(null);
		// With votate at 2, startup shows the rating dialog and stores 4. The later back press
		// leaves 4, and the next start shows no dialog.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(a.getString(R.string.votate), shadowOf(d).getMessage().toString());
		assertEquals("4", setting("votate"));
		click(d, DialogInterface.BUTTON_POSITIVE);
		Intent store = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.GarlaZo.medcard", store.getDataString());

		// The managed dialog is shown again as the same instance, so d still refers to it. Neutral
		// opens a feedback mail, and negative only dismisses.
		a.showDialog(1);
		click(d, DialogInterface.BUTTON_NEUTRAL);
		Intent feedback = chosen(shadowOf(a).getNextStartedActivity());
		assertEquals("feedback@mail.example", feedback.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals("Needs improvement!", feedback.getStringExtra(Intent.EXTRA_SUBJECT));
		a.showDialog(1);
		click(d, DialogInterface.BUTTON_NEGATIVE);
		assertFalse(d.isShowing());
		assertNull(shadowOf(a).getNextStartedActivity());

		a.onBackPressed();
		assertEquals("4", setting("votate"));
		ShadowAlertDialog.reset();
		start(null);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void exitAndFemaleVersionDialogs() {
		MainActivity a = startPlain();
		// Dialog 3 is the female-version prompt: negative starts nothing, and positive opens the
		// profile editor on profile 1 with edit 1 through plain startActivity.
		a.showDialog(3);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(a.getString(R.string.version_female_message), shadowOf(d).getMessage().toString());
		click(d, DialogInterface.BUTTON_NEGATIVE);
		assertNull(shadowOf(a).getNextStartedActivity());
		a.showDialog(3);
		click(d, DialogInterface.BUTTON_POSITIVE);
		Intent profile = shadowOf(a).getNextStartedActivity();
		assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals(1, profile.getIntExtra("edit", -1));
		assertEquals(1L, profile.getLongExtra("profile_id", -1));

		// Dialog 0 confirms exit; only its positive button finishes the activity.
		a.showDialog(0);
		d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(a.getString(R.string.sure), shadowOf(d).getMessage().toString());
		click(d, DialogInterface.BUTTON_NEGATIVE);
		assertFalse(a.isFinishing());
		a.showDialog(0);
		click(d, DialogInterface.BUTTON_POSITIVE);
		assertTrue(a.isFinishing());
	}

	// ---- rules the jobs rest on ----

	@Test
	public void handleEventActionRemovesDrugNotificationsSamplingsAndNotes() {
		MainActivity a = startPlain();
		long ev = event("Dentist", "2030/05/01 10:00", "");
		long drug = insert(MedcardProvider.drugUri, "drname", "Aspirin", "id_event", ev);
		long time = insert(MedcardProvider.drugTimeUri, "ttime", "08:00", "id_drug", drug);
		long tn1 = insert(MedcardProvider.timeNotificationUri, "id_time", time, "tndate", "2099/01/02 08:00");
		insert(MedcardProvider.timeNotificationUri, "id_time", time, "tndate", "2099/01/03 08:00");
		long s = insert(MedcardProvider.samplingUri, "asname", "Blood", "asdate", "2030/03/01 08:00", "profile_id", 1);
		insert(MedcardProvider.measuredParameterUri, "id_sampling", s, "id_parameter", 1, "value", "1");
		long note = insert(MedcardProvider.noteUri, "notedate", "2030/01/02 08:00", "profile_id", 1);

		// The last argument is the item type. A drug notification (type 3) is passed as 100000
		// plus its row id, so row 1 would be 100001. Only that row goes, and the second
		// notification for the same time stays.
		MainActivity.handleEventAction(a, 3, (int) (100000 + tn1), 3);
		assertEquals(0, rows("TimeNotification", "_id=" + tn1));
		assertEquals(1, rows("TimeNotification", null));
		// Type 4 removes the sampling and its measured values; type 5 removes the note.
		MainActivity.handleEventAction(a, 1, (int) s, 4);
		assertEquals(0, rows("Sampling", null) + rows("MeasuredParameter", null));
		MainActivity.handleEventAction(a, 1, (int) note, 5);
		assertEquals(0, rows("Note", null));
		// Type 6 only shows the remove_female_notifications toast here.
		MainActivity.handleEventAction(a, 2, 1, 6);
		assertEquals(a.getString(R.string.remove_female_notifications), ShadowToast.getTextOfLatestToast());
		MainActivity.handleEventAction(a, 1, (int) ev, 1); // the event takes its drug notifications along
		assertEquals(0, rows("Event", null) + rows("TimeNotification", null));
	}

	@Test
	public void purchasesGrantFullOnceAndAdsShowOnlyAfterTheTrial() {
		Inventory owned = new Inventory();
		// An owned doctor_email purchase in the faked inventory makes startup store
		// version_export_wrong as 1, report the doctor email and full version as bought, and hide
		// the ad view.
		owned.addPurchase(new Purchase("doctor_email", ""));
		BillingHelper.inventoryForTests = owned;
		MainActivity a = startPlain();
		assertEquals("1", setting("version_export_wrong"));
		assertTrue(AppSettings.isDoctorEmailPurchased());
		assertTrue(AppSettings.isFullPurchased());
		assertEquals(View.GONE, a.adView.getVisibility());

		// With no inventory and the trial over, the full version is no longer reported and the ad
		// becomes visible.
		BillingHelper.inventoryForTests = null;
		setTrial(MainActivity.trialLimit + 1);
		a = start(null);
		assertFalse(AppSettings.isFullPurchased());
		assertEquals(View.VISIBLE, a.adView.getVisibility());
	}
}
