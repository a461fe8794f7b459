package com.GarlaZo.medcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Map;
import java.util.TreeMap;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProfilesJobsTest extends ActivityJobsBase {
	private final SimpleDateFormat iso = new SimpleDateFormat("yyyy/MM/dd");

	// ---- helpers ----

	private ProfileActivity editor(int edit, long profileId) {
		if (MainActivity.dbHelper == null) MainActivity.dbHelper = new MedcardDbHelper(app); // as MainActivity.onStart does
		Intent i = new Intent(app, ProfileActivity.class).putExtra("edit", edit).putExtra("profile_id", profileId);
		return start(ProfileActivity.class, i);
	}

	private ProfileListActivity list() {
		final ProfileListActivity a = start(ProfileListActivity.class, new Intent(app, ProfileListActivity.class).putExtra("flag", 1));
		TestSupport.idleUntil(() -> a.profileAdapter.getCursor() != null, 10000);
		MainActivity.dbHelper = new MedcardDbHelper(app); // as MainActivity.onStart does
		return a;
	}

	private String profile(long id, String column) {
		return value(Uri.withAppendedPath(MedcardProvider.profileUri, String.valueOf(id)), column, null);
	}

	private String daysFromToday(int days) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, days);
		return iso.format(c.getTime());
	}

	/** Clicks the view that opens a date dialog and sets the date there. */
	private void pickDate(View opener, int y, int m, int d) {
		opener.performClick();
		DatePickerDialog dlg = (DatePickerDialog) ShadowDialog.getLatestDialog();
		dlg.updateDate(y, m, d);
		confirm(dlg);
	}

	private void pickTime(View opener, int h, int min) {
		opener.performClick();
		TimePickerDialog dlg = (TimePickerDialog) ShadowDialog.getLatestDialog();
		dlg.updateTime(h, min);
		confirm(dlg);
	}

	private void confirm(AlertDialog d) {
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/** Armed alarms by request code, with the title each will show. */
	private Map<Integer, String> alarms() {
		Map<Integer, String> m = new TreeMap<>();
		for (ShadowAlarmManager.ScheduledAlarm a : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
			Intent i = shadowOf(a.operation).getSavedIntent();
			if ("true".equals(i.getStringExtra("checked"))) m.put(shadowOf(a.operation).getRequestCode(), i.getStringExtra("title"));
		}
		return m;
	}

	private void longPressRow(ProfileListActivity a, long profileId) {
		ListView lv = (ListView) a.findViewById(R.id.lvProfiles);
		for (int pos = 0; pos < lv.getAdapter().getCount(); pos++) {
			if (lv.getAdapter().getItemId(pos) != profileId) continue;
			final AdapterView.AdapterContextMenuInfo info = new AdapterView.AdapterContextMenuInfo(lv.getAdapter().getView(pos, null, lv), pos, profileId);
			a.onContextItemSelected(new RoboMenuItem(1) {
				@Override
				public ContextMenu.ContextMenuInfo getMenuInfo() { return info; }
			});
			return;
		}
		throw new AssertionError("no row for profile " + profileId);
	}

	// ---- jobs ----

	@Test
	public void firstStartEditsProfileOneAndSavingArmsCycleAndPillReminders() {
		MainActivity main = start(MainActivity.class, null);
		IntentForResult first = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(ProfileActivity.class.getName(), first.intent.getComponent().getClassName());
		ProfileActivity p = start(ProfileActivity.class, first.intent);
		assertEquals("1", profile(1, "prflagadd"));

		((EditText) p.findViewById(R.id.name)).setText("Anna");
		((EditText) p.findViewById(R.id.docMail)).setText("doc@example.org");
		pickDate(p.findViewById(R.id.birth), 1985, 2, 15);
		p.findViewById(R.id.checkFemale).performClick();
		assertEquals(View.VISIBLE, p.findViewById(R.id.layoutUseFemale).getVisibility());
		p.findViewById(R.id.checkMinus).performClick();
		p.findViewById(R.id.checkCalendar).performClick();
		assertEquals(View.VISIBLE, p.findViewById(R.id.layoutFemale).getVisibility());
		assertTrue(((CheckBox) p.findViewById(R.id.checkEnableReminders)).isChecked());
		assertTrue(((CheckBox) p.findViewById(R.id.checkTakingPills)).isChecked());
		((EditText) p.findViewById(R.id.cycle)).setText("30");
		((EditText) p.findViewById(R.id.period)).setText("5");
		Calendar start = Calendar.getInstance();
		start.add(Calendar.DATE, -10);
		pickDate(p.findViewById(R.id.start_date), start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH));
		pickTime(p.findViewById(R.id.time_reminders), 9, 5);
		pickTime(p.findViewById(R.id.time_pill_reminders), 21, 30);
		((EditText) p.findViewById(R.id.pill_period)).setText("21");
		((EditText) p.findViewById(R.id.pill_break)).setText("7");
		shadowOf(p).clickMenuItem(R.id.action_save);

		assertEquals("Anna", profile(1, "prname"));
		assertEquals("doc@example.org", profile(1, "prmail"));
		assertEquals("1985/03/15", profile(1, "prborn"));
		assertEquals("1", profile(1, "prsex"));
		assertEquals("1", profile(1, "prrezus"));
		assertEquals("30", profile(1, "prcycle"));
		assertEquals("09:05", profile(1, "prtimenotifications"));
		assertEquals("21:30", profile(1, "prpilltime"));
		assertEquals(daysFromToday(-10), value(MedcardProvider.periodUri, "dstart", "profile_id=1"));
		assertEquals(daysFromToday(-6), value(MedcardProvider.periodUri, "dend", "profile_id=1"));
		// next start = last start + 30 days; unsafe days 17 days and ovulation 14 days before it
		Map<Integer, String> armed = alarms();
		assertEquals(app.getString(R.string.menstruation) + " - Anna", armed.get(99900));
		assertEquals(app.getString(R.string.unsafe) + " - Anna", armed.get(99901));
		assertEquals(app.getString(R.string.ovulation) + " - Anna", armed.get(99902));
		assertEquals(app.getString(R.string.taking_pills) + " - Anna", armed.get(99903));
		assertEquals(daysFromToday(20) + " 09:05", value(MedcardProvider.femaleNotifUri, "fdate", "ftype=1"));
		assertEquals(4, TestSupport.count(MedcardProvider.femaleNotifUri, "profile_id=1"));
		assertEquals(Activity.RESULT_OK, shadowOf(p).getResultCode());
		assertTrue(p.isFinishing());
		assertEquals(MainActivity.class.getName(), shadowOf(p).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void listChoosesCurrentProfileAndOpensItsEditor() {
		long anna = insert(MedcardProvider.profileUri, "prname", "Anna", "prsex", 1, "prborn", "1985/03/15", "prflagadd", 1);
		ProfileListActivity a = list();
		assertEquals(2, a.profileAdapter.getCount());
		ListView lv = (ListView) a.findViewById(R.id.lvProfiles);
		View row = lv.getAdapter().getView(1, null, lv);
		assertEquals("Anna", ((TextView) row.findViewById(R.id.profileText)).getText().toString());
		assertEquals(R.drawable.pr_women, shadowOf(((android.widget.ImageView) row.findViewById(R.id.profileImg)).getDrawable()).getCreatedFromResId());
		CheckBox box = (CheckBox) row.findViewById(R.id.checkBox1);
		assertFalse(box.isChecked());
		box.performClick();
		assertEquals(String.valueOf(anna), value(MedcardProvider.settingsUri, "svalue", "sname='profile_id'"));
		assertEquals((int) anna, a.selectedProfileId);

		lv.performItemClick(row, 1, anna);
		IntentForResult edit = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(ProfileActivity.class.getName(), edit.intent.getComponent().getClassName());
		assertEquals(1, edit.intent.getIntExtra("edit", -1));
		assertEquals(anna, edit.intent.getLongExtra("profile_id", -1));

		a.onBackPressed();
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		MainActivity main = start(MainActivity.class, null);
		assertTrue(main.getTitle().toString().endsWith(" : Anna"));
	}

	@Test
	public void addProfileOpensEmptyEditorThatInsertsTheProfile() {
		ProfileListActivity a = list();
		a.findViewById(R.id.buttonAddProfile).performClick();
		IntentForResult add = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(2, add.intent.getIntExtra("edit", -1));
		assertEquals(1, add.requestCode);

		if (MainActivity.dbHelper == null) MainActivity.dbHelper = new MedcardDbHelper(app);
		ProfileActivity p = start(ProfileActivity.class, add.intent);
		assertEquals("01/01/1970", ((TextView) p.findViewById(R.id.birth)).getText().toString());
		((EditText) p.findViewById(R.id.name)).setText("Boris");
		shadowOf(p).clickMenuItem(R.id.action_save);
		assertEquals("2", value(MedcardProvider.profileUri, "prsex", "prname='Boris'"));
		assertEquals("1", value(MedcardProvider.profileUri, "prflagadd", "prname='Boris'"));

		a.onActivityResult(1, Activity.RESULT_OK, new Intent());
		TestSupport.idleUntil(() -> a.profileAdapter.getCount() == 2, 10000);
	}

	@Test
	public void addProfileAfterTrialOpensShopUnlessProfilesBought() {
		for (Entitlement e : Entitlement.values()) AppSettings.setEntitlement(app, e, false);
		setTrial(MainActivity.trialLimit + 1);
		ProfileListActivity a = list();
		a.findViewById(R.id.profile_label).performClick();
		assertEquals(ShopActivity.class.getName(), shadowOf(a).getNextStartedActivityForResult().intent.getComponent().getClassName());
		// choosing another profile is behind the same gate
		insert(MedcardProvider.profileUri, "prname", "Anna", "prborn", "1985/03/15");
		a.onActivityResult(1, Activity.RESULT_CANCELED, null);
		TestSupport.idleUntil(() -> a.profileAdapter.getCount() == 2, 10000);
		ListView lv = (ListView) a.findViewById(R.id.lvProfiles);
		lv.getAdapter().getView(1, null, lv).findViewById(R.id.checkBox1).performClick();
		assertEquals("1", value(MedcardProvider.settingsUri, "svalue", "sname='profile_id'"));
		assertEquals(ShopActivity.class.getName(), shadowOf(a).getNextStartedActivityForResult().intent.getComponent().getClassName());

		AppSettings.setEntitlement(app, Entitlement.PROFILES, true);
		try {
			a.findViewById(R.id.buttonAddProfile).performClick();
			assertEquals(ProfileActivity.class.getName(), shadowOf(a).getNextStartedActivityForResult().intent.getComponent().getClassName());
		} finally {
			AppSettings.setEntitlement(app, Entitlement.PROFILES, false);
		}
	}

	@Test
	public void deleteProfileRemovesItsEventsRemindersAndRow() {
		long anna = insert(MedcardProvider.profileUri, "prname", "Anna", "prborn", "1985/03/15", "prflagadd", 1);
		long ev = insert(MedcardProvider.eventUri, "name", "Dentist", "edate", "2099/01/01 10:00", "ndate", "2099/01/01 09:00", "profile_id", anna);
		long mine = insert(MedcardProvider.eventUri, "name", "Mine", "edate", "2099/01/01 10:00", "profile_id", 1);
		insert(MedcardProvider.femaleNotifUri, "_id", 99904, "fdate", "2099/01/01 12:00", "ftype", 1, "profile_id", anna);
		ContentValues current = new ContentValues();
		current.put("svalue", anna);
		cr.update(MedcardProvider.settingsUri, current, "sname='profile_id'", null);
		ProfileListActivity a = list();
		assertEquals(2, a.profileAdapter.getCount());

		longPressRow(a, anna);
		assertEquals((int) anna, a.deleteTargetId);
		confirm(ShadowAlertDialog.getLatestAlertDialog());
		TestSupport.idleUntil(() -> a.profileAdapter.getCount() == 1, 10000);
		assertNull(profile(anna, "prname"));
		assertEquals(0, rows("Event", "_id=" + ev));
		assertEquals(1, rows("Event", "_id=" + mine));
		assertEquals(0, TestSupport.count(MedcardProvider.femaleNotifUri, "profile_id=" + anna));
		assertEquals(app.getString(R.string.message_profile_deleted), ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, a.findViewById(R.id.progressBarProfileList).getVisibility());
		assertEquals("1", value(MedcardProvider.settingsUri, "svalue", "sname='profile_id'")); // the first one is current now
	}

	@Test
	public void removeFemaleTurnsCalendarOffAndClearsOnlyThatProfilesPeriodsAndReminders() {
		ContentValues v = new ContentValues();
		v.put("prsex", 1);
		v.put("prusecalendar", 1);
		v.put("prusenotifications", 1);
		v.put("prflagadd", 1);
		cr.update(Uri.withAppendedPath(MedcardProvider.profileUri, "1"), v, null, null);
		long other = insert(MedcardProvider.profileUri, "prname", "Anna", "prborn", "1985/03/15", "prusecalendar", 1);
		insert(MedcardProvider.periodUri, "dstart", daysFromToday(-10), "dend", daysFromToday(-7), "profile_id", 1);
		insert(MedcardProvider.periodUri, "dstart", daysFromToday(-5), "dend", daysFromToday(-2), "profile_id", other);
		MainActivity.dbHelper = new MedcardDbHelper(app);
		ProfileActivity.scheduleCycleAlarms(app, 1);
		assertEquals(3, alarms().size());
		assertEquals(3, TestSupport.count(MedcardProvider.femaleNotifUri, "profile_id=1"));

		ProfileActivity p = editor(1, 1);
		assertEquals(View.VISIBLE, p.findViewById(R.id.layoutFemale).getVisibility());
		p.findViewById(R.id.buttonRemoveFemale).performClick();
		confirm(ShadowAlertDialog.getLatestAlertDialog());

		assertEquals(0, TestSupport.count(MedcardProvider.periodUri, "profile_id=1"));
		assertEquals(1, TestSupport.count(MedcardProvider.periodUri, "profile_id=" + other));
		assertEquals(0, TestSupport.count(MedcardProvider.femaleNotifUri, "profile_id=1"));
		assertTrue(alarms().isEmpty());
		assertEquals("0", profile(1, "prusecalendar"));
		assertFalse(((CheckBox) p.findViewById(R.id.checkCalendar)).isChecked());
		assertEquals(View.GONE, p.findViewById(R.id.layoutFemale).getVisibility());
		assertNotNull(profile(1, "prname"));
	}

	// ---- rules the jobs rest on ----

	@Test
	public void saveRejectsBadCycleValuesAndDates() {
		ProfileActivity p = editor(2, -1);
		p.findViewById(R.id.textCalendar).performClick();
		Object[][] cases = { { R.id.cycle, "20", R.string.message_cycle_wrong }, { R.id.cycle, "", R.string.message_cycle_empty },
				{ R.id.period, "11", R.string.message_period_wrong }, { R.id.pill_period, "25", R.string.message_pill_period_wrong },
				{ R.id.pill_break, "3", R.string.message_pill_break_wrong } };
		for (Object[] c : cases) {
			EditText e = (EditText) p.findViewById((Integer) c[0]);
			String old = e.getText().toString();
			e.setText((String) c[1]);
			shadowOf(p).clickMenuItem(R.id.action_save);
			assertEquals(app.getString((Integer) c[2]), ShadowToast.getTextOfLatestToast());
			e.setText(old);
		}
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DATE, 1);
		pickDate(p.findViewById(R.id.start_date), tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
		shadowOf(p).clickMenuItem(R.id.action_save);
		assertEquals(app.getString(R.string.message_current_date), ShadowToast.getTextOfLatestToast());
		assertFalse(p.isFinishing());
		assertEquals(1, TestSupport.count(MedcardProvider.profileUri, null));
	}

	@Test
	public void savingWithRemindersOffDisarmsThemAndPillsSkipTheBreak() {
		ContentValues v = new ContentValues();
		v.put("prsex", 1);
		v.put("prusecalendar", 1);
		v.put("prusenotifications", 1);
		v.put("prpilluse", 1);
		// pills started 23 days ago: day 23 of 21+7 lies in the break, so the next pill is in 5 days
		v.put("prpillstartdate", daysFromToday(-23));
		v.put("prpilltime", "23:59");
		cr.update(Uri.withAppendedPath(MedcardProvider.profileUri, "1"), v, null, null);
		insert(MedcardProvider.periodUri, "dstart", daysFromToday(-10), "dend", daysFromToday(-7), "profile_id", 1);
		MainActivity.dbHelper = new MedcardDbHelper(app);
		ProfileActivity.scheduleCycleAlarms(app, 1);
		ProfileActivity.schedulePillAlarms(app, 1, 1);
		assertEquals(daysFromToday(5) + " 23:59", value(MedcardProvider.femaleNotifUri, "fdate", "ftype=4"));
		assertEquals(4, alarms().size());

		ProfileActivity p = editor(1, 1);
		p.findViewById(R.id.textEnableReminders).performClick();
		p.findViewById(R.id.textTakingPills).performClick();
		assertFalse(((CheckBox) p.findViewById(R.id.checkEnableReminders)).isChecked());
		shadowOf(p).clickMenuItem(R.id.action_save);
		assertEquals("0", profile(1, "prusenotifications"));
		assertEquals("0", profile(1, "prpilluse"));
		assertTrue(alarms().isEmpty());
		assertEquals(0, TestSupport.count(MedcardProvider.femaleNotifUri, null));
		// the same start date edits the current period instead of adding one
		assertEquals(1, TestSupport.count(MedcardProvider.periodUri, "profile_id=1"));
	}
}
