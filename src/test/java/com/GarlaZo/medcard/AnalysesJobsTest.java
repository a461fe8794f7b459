/*
 * Drives the analysis screens end to end under Robolectric. Each test seeds rows through the
 * content provider, starts activities with intents, and hands results back with receiveResult,
 * because started activities are only recorded, not launched. Spinners and lists fill from loaders
 * on real threads, so pick and waitFor pump the main looper until the expected row or count
 * appears. Tests share static state (AnalyzesAddActivity.typeId, CalcActivity.itemId, the trial
 * counter in preferences, purchase entitlements), so each one sets the trial count it needs and
 * restores any entitlement it grants; the base class tears down activities, provider and helper
 * afterwards.
 */
package com.GarlaZo.medcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import chart.core.render.AxisViewport;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AnalysesJobsTest extends ActivityJobsBase {
	@Before
	public void setUp() {
		// Reloads AppSettings from this test's application before any activity starts, so the
		// purchase and trial checks those activities make read fresh state.
		AppSettings.loadSettings(RuntimeEnvironment.getApplication());
	}

	// ---- helpers ----

	/** Picks the spinner row with that _id (once loaded), as a tap in the drop-down does. */
	private static void pick(Spinner spinner, long id) {
		// position stays -1 until the spinner's loader has delivered the row with that _id, so
		// this first wait covers the asynchronous load.
		waitFor(() -> position(spinner, id) >= 0);
		final int pos = position(spinner, id);
		// The selection callback is posted, so the wait and the 100 ms idle let onItemSelected,
		// and any loader it starts, run on the main looper.
		spinner.setSelection(pos);
		waitFor(() -> spinner.getSelectedItemPosition() == pos);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	private static int position(Spinner spinner, long id) {
		// The adapter check sits in the loop condition, so a spinner that has no adapter yet gives
		// -1 instead of failing.
		for (int i = 0; spinner.getAdapter() != null && i < spinner.getCount(); i++)
			if (spinner.getItemIdAtPosition(i) == id) return i;
		return -1;
	}

	private long sampling(String name, String date) {
		// Every analysis belongs to profile 1, with asdate in the stored yyyy/MM/dd HH:mm form.
		return insert(MedcardProvider.samplingUri, "asname", name, "asdate", date, "profile_id", 1);
	}

	private void value(long sampling, int parameter, String value) {
		// Links a parameter id to an analysis id, with the value as entered.
		insert(MedcardProvider.measuredParameterUri, "id_sampling", sampling, "id_parameter", parameter, "value", value);
	}

	/** Number of measured values matching the selection. */
	private int values(String selection) {
		// Counts through the provider with the caller's raw selection string.
		Cursor c = cr.query(MedcardProvider.measuredParameterUri, new String[] {"_id"}, selection, null, null);
		try { return c.getCount(); } finally { c.close(); }
	}

	private static String rowText(ListView list, int pos) {
		// Builds a detached row from the adapter instead of reading a laid-out child, so the text
		// can be checked before the list is drawn.
		View row = list.getAdapter().getView(pos, null, list);
		return ((TextView) row.findViewById(R.id.measureText)).getText().toString();
	}

	/**
	 * Category first, then type, each pick waiting for its row. The last wait is for
	 * TypeSelectionListener to copy the type into the static typeId, which also rebuilds the
	 * indicator input rows.
	 */
	private AnalyzesAddActivity openValues(Intent intent, long category, long type) {
		AnalyzesAddActivity add = start(AnalyzesAddActivity.class, intent);
		pick(add.categorySpinner, category);
		pick(add.typeSpinner, type);
		waitFor(() -> AnalyzesAddActivity.typeId == type);
		return add;
	}

	// ---- jobs ----

	/** A new analysis is saved before its values; values and analysis land in the DB and main lists. */
	@Test
	public void recordAnalysisWithValues() {
		// Trial count 0: the analysis save below raises it to 1, and no trial check blocks the
		// flow.
		setTrial(0);
		AnalyzesActivity a = start(AnalyzesActivity.class, new Intent().putExtra("edit", 0));
		a.nameField.setText("Checkup");
		a.dateField.performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// updateDate takes a zero-based month, so 2 is March and the field shows 05/03/2024, day
		// first.
		date.updateDate(2024, 2, 5);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("05/03/2024", a.dateField.getText().toString());
		a.timeField.performClick();
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// Hour 9 and minute 7 are shown zero-padded as 09:07.
		time.updateTime(9, 7);
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("09:07", a.timeField.getText().toString());

		// The add button saves the new analysis first, so the values screen receives a real
		// sampling id. The stored date is 2024/03/05 09:07, year first, unlike the day-first
		// display.
		a.addButton.performClick();
		IntentForResult next = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(AnalyzesAddActivity.class.getName(), next.intent.getComponent().getClassName());
		long id = next.intent.getLongExtra("sampling", -1);
		assertTrue(id > 0);
		assertEquals("2024/03/05 09:07", value(Uri.withAppendedPath(MedcardProvider.samplingUri, "" + id), "asdate", null));

		AnalyzesAddActivity add = openValues(next.intent, 1, 1);
		// Indicator inputs use the parameter _id as their view id, so views 5 and 6 are the inputs
		// for parameters 5 and 6; once view 5 exists, the rows are built.
		waitFor(() -> add.findViewById(5) != null);
		((EditText) add.findViewById(5)).setText("70.5");
		((EditText) add.findViewById(6)).setText("abc");
		// Only the numeric entry is stored: "abc" for parameter 6 gives no row, so the analysis
		// has one value.
		shadowOf(add).clickMenuItem(R.id.action_save);
		assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
		assertEquals(1, values( "id_sampling=" + id));

		// The values screen was never really launched, so its result is handed back by hand; the
		// analysis screen then reloads its list, whose row reads name, value and unit.
		shadowOf(a).receiveResult(next.intent, Activity.RESULT_OK, new Intent());
		waitFor(() -> a.measureList.getAdapter().getCount() == 1);
		assertEquals("Weight: 70.5 kg", rowText(a.measureList, 0));

		// Saving the analysis counts one trial use (0 to 1) and writes the typed name over the row
		// the add button created.
		shadowOf(a).clickMenuItem(R.id.action_save);
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals(1, AppSettings.getTrialCount(a));
		assertEquals("Checkup", value(Uri.withAppendedPath(MedcardProvider.samplingUri, "" + id), "asname", null));
		// The main screen's newest-three list shows the analysis (flag 4)
		Cursor c = cr.query(Uri.withAppendedPath(MedcardProvider.eventUri, "0/0"), null, null, null, null);
		// Every row is scanned, because other main-screen items may come before the analysis.
		boolean shown = false;
		while (c.moveToNext()) shown |= "Checkup".equals(c.getString(c.getColumnIndex("name"))) && "4".equals(c.getString(c.getColumnIndex("flag")));
		c.close();
		assertTrue(shown);
	}

	/** The user's own analysis type opens My indicators; add, edit and remove an indicator. */
	@Test
	public void myIndicatorsAddEditRemove() {
		// With the trial at 0, picking the user's own type opens the indicator list, not the shop.
		setTrial(0);
		long id = sampling("Own", "2024/01/01 10:00");
		AnalyzesAddActivity add = openValues(new Intent().putExtra("sampling", id), 25, 35);
		// The type pick itself started this activity for result; Robolectric only records it, so
		// it is started separately below.
		IntentForResult next = shadowOf(add).getNextStartedActivityForResult();
		assertEquals(IndicatorListActivity.class.getName(), next.intent.getComponent().getClassName());

		IndicatorListActivity list = start(IndicatorListActivity.class, next.intent);
		list.addIndicatorButton.performClick();
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		((EditText) d.findViewById(R.id.indicator_name)).setText("Steps");
		((EditText) d.findViewById(R.id.indicator_unit)).setText("k");
		((EditText) d.findViewById(R.id.indicator_high)).setText("12");
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The empty low-value field is stored as -1, and the indicator is tied to type 35 with sex
		// and smoke 0.
		String pid = value(MedcardProvider.parameterUri, "_id", "id_analysistype=35 AND name='Steps' AND sex=0 AND smoke=0 AND lowvalue=-1 AND highvalue=12");
		assertNotNull(pid);
		waitFor(() -> list.listView.getAdapter().getCount() == 1);
		// Rows show the name and unit joined by a comma.
		assertEquals("Steps, k", rowText(list.listView, 0));
		list.addIndicatorButton.performClick();
		d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		((EditText) d.findViewById(R.id.indicator_name)).setText("Sleep");
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> list.listView.getChildCount() == 2); // every row shows, not just the first

		// The row id passed is the parameter _id; the click uses it to open the edit dialog filled
		// with the stored name.
		list.listView.performItemClick(null, 0, Long.parseLong(pid));
		d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		EditText name = (EditText) d.findViewById(R.id.indicator_name);
		assertEquals("Steps", name.getText().toString());
		name.setText("Walk");
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Walk", value(MedcardProvider.parameterUri, "name", "_id=" + pid));

		// The back key returns to the values form, which now offers the indicator
		list.onBackPressed();
		// The returned result makes the values screen rebuild its rows, which now include the new
		// indicator under its parameter id.
		shadowOf(add).receiveResult(next.intent, Activity.RESULT_OK, new Intent());
		assertNotNull(add.findViewById(Integer.parseInt(pid)));

		// A stored value for the indicator lets the delete be checked for removing measured values
		// as well as the indicator.
		value(id, Integer.parseInt(pid), "9");
		View row = list.listView.getAdapter().getView(0, null, list.listView);
		row.findViewById(R.id.measureDelete).performClick();
		d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Both the parameter row and its measured value are gone after the confirmation.
		assertEquals(0, TestSupport.count(MedcardProvider.parameterUri, "_id=" + pid));
		assertEquals(0, values( "id_parameter=" + pid));
	}

	/** A parameter's values over time drawn as a chart; zoom, fit and drag move the range. */
	@Test
	public void watchParameterChart() {
		// Two saved analyses a month apart give parameter 5 two points in time.
		value(sampling("A", "2024/01/10 08:00"), 5, "80");
		value(sampling("B", "2024/02/10 08:00"), 5, "76");
		value(-1, 5, "50"); // not yet saved: not drawn
		GraphicActivity g = start(GraphicActivity.class, null);
		pick(g.categorySpinner, 1);
		// The category pick sets typeId, and the parameter spinner then fills from its own loader.
		waitFor(() -> g.typeId == 1 && g.parameterSpinner.getCount() > 0);
		pick(g.parameterSpinner, 5);
		waitFor(() -> g.series != null);
		// Only the two saved values become points, and the data set's title begins with the
		// parameter's name.
		assertEquals(2, g.dataSet.getPoints().length);
		assertTrue(g.dataSet.getTitle().startsWith("Weight"));

		// The same viewport object is read after each button, so its bounds show each zoom step.
		AxisViewport v = g.series.getViewport();
		g.findViewById(R.id.zoom_fit).performClick();
		// The fit width is the reference: zoom in must shrink it below 90%, and two zoom outs must
		// widen it past 110%.
		double width = v.getMaxX(0) - v.getMinX(0);
		assertTrue(v.getMinX(0) < g.dataSet.getPoints()[0].getX() || v.getMinX(0) < g.dataSet.getPoints()[1].getX());
		g.findViewById(R.id.zoom_in).performClick();
		assertTrue(v.getMaxX(0) - v.getMinX(0) < width * 0.9);
		g.findViewById(R.id.zoom_out).performClick();
		g.findViewById(R.id.zoom_out).performClick();
		assertTrue(v.getMaxX(0) - v.getMinX(0) > width * 1.1);
		double min = v.getMinX(0);
		// A press at x 10 followed by a move to x 5 drags 5 pixels left, which must shift the
		// lower x bound.
		g.chartView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		g.chartView.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 5, 10, 0));
		assertTrue(v.getMinX(0) != min);

		// Back finishes with RESULT_OK and a result intent.
		g.onBackPressed();
		assertEquals(Activity.RESULT_OK, shadowOf(g).getResultCode());
		assertNotNull(shadowOf(g).getResultIntent());
	}

	/** Each seeded type offers parameters; a blood count value is stored, listed and charted. */
	@Test
	public void everyTypeOffersParametersBloodCountRecorded() {
		// The parameter URI with a type id appended lists that type's parameters; each of the 26
		// seeded types must have at least one.
		for (int type = 1; type <= 26; type++)
			assertTrue("type " + type, TestSupport.count(Uri.withAppendedPath(MedcardProvider.parameterUri, "" + type), null) > 0);
		setTrial(0);
		long id = sampling("Blood", "2024/03/05 09:00");
		// The parameter is found by its stored name, so the test does not depend on the _id the
		// seed gives it.
		int wbc = Integer.parseInt(value(MedcardProvider.parameterUri, "_id", "name='t01_p04'"));
		AnalyzesAddActivity add = openValues(new Intent().putExtra("sampling", id), 2, 2);
		waitFor(() -> add.findViewById(wbc) != null);
		((EditText) add.findViewById(wbc)).setText("6.2");
		shadowOf(add).clickMenuItem(R.id.action_save);

		// edit 1 with the sampling id opens the stored analysis, whose list shows the saved value
		// with its unit.
		AnalyzesActivity a = start(AnalyzesActivity.class, new Intent().putExtra("edit", 1).putExtra("sampling", id));
		waitFor(() -> a.measureList.getAdapter().getCount() == 1);
		assertEquals("White blood cells: 6.2 \u00d710\u2079/L", rowText(a.measureList, 0));

		// Category 2 and type 2 match the ones used on the values screen, so the chart's only
		// point is the one saved value.
		GraphicActivity g = start(GraphicActivity.class, null);
		pick(g.categorySpinner, 2);
		waitFor(() -> g.typeId == 2 && g.parameterSpinner.getCount() > 0);
		pick(g.parameterSpinner, wbc);
		waitFor(() -> g.series != null);
		assertEquals(1, g.dataSet.getPoints().length);
	}

	/** The chosen formula's result, from the profile and the latest values, is shown; missing data shows "-". */
	@Test
	public void calculatorShowsResult() {
		// The older weight of 90 must be ignored: the calculator uses the latest values, 70 and
		// 175.
		value(sampling("old", "2023/01/01 08:00"), 5, "90");
		long s = sampling("new", "2024/01/01 08:00");
		value(s, 5, "70");
		value(s, 6, "175");
		CalcActivity c = start(CalcActivity.class, null);
		// itemId is a static set by the pick; the wait also needs the list to have loaded.
		pick(c.calcSpinner, 9);
		waitFor(() -> CalcActivity.itemId == 9 && c.calcList.getAdapter().getCount() > 0);
		ListView list = c.calcList;
		String shown = null;
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (list.getAdapter().getItemId(i) == 9)
				shown = ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.calcText)).getText().toString();
		// 70 / 1.75² = 70 / 3.0625 = 22.857, shown as 22.86; the normal range matches 18.5 ×
		// 3.0625 = 56.66 to 25 × 3.0625 = 76.56.
		assertEquals("Body mass index: 22.86", shown.trim());
		assertTrue(c.normalWeightText.getText().toString().contains("56.66 - 76.56"));

		pick(c.calcSpinner, 12); // waist/hip ratio: no waist entered
		waitFor(() -> CalcActivity.itemId == 12);
		// A missing input leaves result at -1, and the list shows a dash after the label.
		assertEquals(-1f, c.result, 0f);
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (list.getAdapter().getItemId(i) == 12)
				shown = ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.calcText)).getText().toString();
		assertTrue(shown, shown.endsWith(": -"));
	}

	// ---- rules the jobs rest on ----

	/** Cancel of an edit restores values removed from the list; save drops them. */
	@Test
	public void removedValuesRestoredOnCancelDroppedOnSave() {
		long id = sampling("Edit", "2024/03/01 10:00");
		value(id, 5, "70");
		value(id, 6, "170");
		Intent edit = new Intent().putExtra("edit", 1).putExtra("sampling", id);
		AnalyzesActivity a = start(AnalyzesActivity.class, edit);
		assertEquals("Edit", a.nameField.getText().toString());
		waitFor(() -> a.measureList.getAdapter().getCount() == 2);
		// Removing a value during an edit moves it to sampling -3 instead of deleting it, so a
		// cancel can still bring it back.
		a.measureList.getAdapter().getView(0, null, a.measureList).findViewById(R.id.measureDelete).performClick();
		assertEquals(1, values( "id_sampling=-3"));
		// Cancel returns the moved value to the analysis, and both rows are back.
		shadowOf(a).clickMenuItem(R.id.action_cancel);
		assertEquals(2, values( "id_sampling=" + id));

		AnalyzesActivity b = start(AnalyzesActivity.class, edit);
		waitFor(() -> b.measureList.getAdapter().getCount() == 2);
		b.measureList.getAdapter().getView(0, null, b.measureList).findViewById(R.id.measureDelete).performClick();
		waitFor(() -> b.measureList.getAdapter().getCount() == 1);
		// Save deletes the moved row, so one measured value is left in the whole table.
		shadowOf(b).clickMenuItem(R.id.action_save);
		assertEquals(1, values( null));
	}

	/** The save that ends the trial resets the selected profile to the first one. */
	@Test
	public void trialEndResetsProfile() {
		// Sets the static helper, which the base tearDown closes and clears.
		MainActivity.dbHelper = new MedcardDbHelper(RuntimeEnvironment.getApplication());
		ContentValues p = new ContentValues();
		p.put("prname", "Second");
		// A second profile is added and made the selected one through the profile_id setting.
		cr.insert(MedcardProvider.profileUri, p);
		ContentValues sv = new ContentValues();
		sv.put("svalue", "2");
		cr.update(MedcardProvider.settingsUri, sv, "sname='profile_id'", null);
		// The trial count starts at the limit, so this save is the one that ends the trial.
		setTrial(MainActivity.trialLimit);
		AnalyzesActivity a = start(AnalyzesActivity.class, new Intent().putExtra("edit", 0));
		// With no name typed, the analysis takes the values screen's title as its name, and the
		// selected profile goes back to 1.
		shadowOf(a).clickMenuItem(R.id.action_save);
		assertEquals("1", value(MedcardProvider.settingsUri, "svalue", "sname='profile_id'"));
		assertEquals(getString(R.string.title_activity_analyzes_add), value(MedcardProvider.samplingUri, "asname", null));
	}

	/** After the trial, the user's own analysis type needs the purchase: the shop opens instead. */
	@Test
	public void myIndicatorsNeedPurchaseAfterTrial() {
		// One past the limit: getTrialCount > trialLimit holds and nothing is bought, so the type
		// pick opens the shop.
		setTrial(MainActivity.trialLimit + 1);
		long id = sampling("Own", "2024/01/01 10:00");
		AnalyzesAddActivity add = openValues(new Intent().putExtra("sampling", id), 25, 35);
		assertEquals(ShopActivity.class.getName(), shadowOf(add).getNextStartedActivityForResult().intent.getComponent().getClassName());

		// The entitlement is reset in finally, so later tests start without the purchase.
		AppSettings.setEntitlement(add, Entitlement.MY_ANALYSES, true);
		try {
			AnalyzesAddActivity add2 = openValues(new Intent().putExtra("sampling", id), 25, 35);
			assertEquals(IndicatorListActivity.class.getName(), shadowOf(add2).getNextStartedActivityForResult().intent.getComponent().getClassName());
		} finally {
			AppSettings.setEntitlement(add, Entitlement.MY_ANALYSES, false);
		}
	}

	/** Each values loader keeps its own analysis: a second one does not redirect the first. */
	@Test
	public void valuesLoaderKeepsItsOwnAnalysis() {
		long a = sampling("A", "2024/01/01 08:00"), b = sampling("B", "2024/01/02 08:00");
		value(a, 5, "70");
		// The second loader is built for analysis b; the first must still query a, which holds the
		// only value.
		MeasuredParameterCursorLoader first = new MeasuredParameterCursorLoader(app, a);
		new MeasuredParameterCursorLoader(app, b);
		Cursor c = first.loadInBackground();
		try { assertEquals(1, c.getCount()); } finally { c.close(); }
	}

	/** The provider, keeping the settings cursors it hands out. */
	private static class KeepingProvider extends MedcardProvider {
		/**
		 * Static because Robolectric creates the provider instance itself; the test reads the list
		 * from outside.
		 */
		static final List<Cursor> handed = new ArrayList<>();
		@Override
		public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
			Cursor c = super.query(uri, p, s, a, o);
			if (uri.equals(MedcardProvider.settingsUri)) handed.add(c);
			return c;
		}
	}

	/** A state save of the indicator list closes the settings cursor it reads. */
	@Test
	public void stateSaveClosesSettingsCursor() {
		// Registers the subclass under the app's provider authority, so the activity's queries go
		// through it.
		Robolectric.setupContentProvider(KeepingProvider.class, "com.GarlaZo.medcard.medcardprovider");
		ActivityController<IndicatorListActivity> list = build(IndicatorListActivity.class, new Intent());
		// Cleared after setup, so only cursors opened by the state save count.
		KeepingProvider.handed.clear();
		list.saveInstanceState(new Bundle());
		// The save makes exactly one settings query, and that cursor is closed by the time the
		// save returns.
		assertEquals(1, KeepingProvider.handed.size());
		assertTrue(KeepingProvider.handed.get(0).isClosed());
	}

	private static String getString(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}
}
