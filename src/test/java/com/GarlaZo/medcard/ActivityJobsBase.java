package com.GarlaZo.medcard;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Looper;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Shared base of the job tests: started activities are torn down after each test; provider and DB helpers. */
public abstract class ActivityJobsBase {
	protected final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();
	protected final Application app = RuntimeEnvironment.getApplication();
	protected final ContentResolver cr = app.getContentResolver();

	@After
	public void tearDown() {
		for (int i = controllers.size() - 1; i >= 0; i--) {
			try { controllers.get(i).pause().stop().destroy(); } catch (RuntimeException e) { /* already destroyed */ }
		}
		TestSupport.closeProvider();
		if (MainActivity.dbHelper != null) MainActivity.dbHelper.close();
		MainActivity.dbHelper = null;
	}

	/** Builds and sets up an activity; it is destroyed after the test. */
	protected <T extends Activity> ActivityController<T> build(Class<T> cls, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
		controllers.add(c);
		return c;
	}

	protected <T extends Activity> T start(Class<T> cls, Intent intent) {
		return build(cls, intent).get();
	}

	/** Runs the main looper (frames included) until cond holds; loaders run on real threads. */
	protected static void waitFor(BooleanSupplier cond) {
		long end = System.currentTimeMillis() + 10000;
		while (!cond.getAsBoolean()) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			assertTrue("timed out", System.currentTimeMillis() < end);
			try { Thread.sleep(5); } catch (InterruptedException e) { throw new RuntimeException(e); }
		}
	}

	/** Inserts a row from key/value pairs (values as strings) and returns its id. */
	protected long insert(Uri uri, Object... kv) {
		ContentValues v = new ContentValues();
		for (int i = 0; i < kv.length; i += 2) v.put((String) kv[i], String.valueOf(kv[i + 1]));
		return Long.parseLong(cr.insert(uri, v).getLastPathSegment());
	}

	/** The column of the first matching row, or null. */
	protected String value(Uri uri, String column, String where) {
		Cursor c = cr.query(uri, new String[] { column }, where, null, null);
		try { return c.moveToFirst() ? c.getString(0) : null; } finally { c.close(); }
	}

	/** Rows of a table matching where, read through a helper of its own. */
	protected long rows(String table, String where) {
		MedcardDbHelper h = new MedcardDbHelper(app);
		try { return DatabaseUtils.queryNumEntries(h.getReadableDatabase(), table, where); } finally { h.close(); }
	}

	protected static void setTrial(int n) {
		RuntimeEnvironment.getApplication().getSharedPreferences("settings", 0).edit().putInt("trial", n).commit();
	}
}
