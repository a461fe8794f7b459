/*
 * Exercises the content provider and the database helper through the calls the screens make,
 * inside a Robolectric application. One test saves an event for profile 1, reads it back through
 * the event Uri's union query, then switches the profile_id setting to 2 and expects no rows. The
 * other saves a sampling with one measured value and reads it back through the helper's export
 * queries.
 */
package com.GarlaZo.medcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The data layer as the screens use it: the provider's union query and the helper's export queries. */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {
	private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

	@After
	public void tearDown() {
		// Closing the provider after each test keeps one test's rows from showing up in the next.
		TestSupport.closeProvider();
	}

	private String[] eventNames() {
		Cursor c = resolver.query(MedcardProvider.eventUri, null, null, new String[0], null);
		// The array is sized from the cursor's count, so each row read below has a slot.
		String[] names = new String[c.getCount()];
		for (int i = 0; c.moveToNext(); i++)
			names[i] = c.getString(c.getColumnIndex("name")) + "/" + c.getString(c.getColumnIndex("flag"));
		c.close();
		return names;
	}

	@Test
	public void eventComesBackThroughUnionOfCurrentProfileOnly() {
		ContentValues cv = new ContentValues();
		cv.put("name", "Dentist visit");
		cv.put("edate", "2026/12/20 10:00");
		cv.put("profile_id", 1);
		Uri row = resolver.insert(MedcardProvider.eventUri, cv);
		assertTrue(ContentUris.parseId(row) > 0);
		assertEquals("Dentist visit/1", String.join(",", eventNames()));

		ContentValues other = new ContentValues();
		other.put("svalue", "2");
		// Setting profile_id to 2 changes the current profile, so the event saved under profile 1
		// must drop out of the union.
		resolver.update(MedcardProvider.settingsUri, other, "sname='profile_id'", null);
		assertEquals(0, eventNames().length);
	}

	@Test
	public void samplingWithValuesComesBackThroughExportQueries() {
		ContentValues s = new ContentValues();
		s.put("asname", "Blood test");
		s.put("asdate", "2026/12/01 09:00");
		s.put("profile_id", 1);
		// The new row id links the measured value below to this sampling through id_sampling.
		long samplingId = ContentUris.parseId(resolver.insert(MedcardProvider.samplingUri, s));
		ContentValues v = new ContentValues();
		v.put("id_sampling", samplingId);
		v.put("id_parameter", 5);
		v.put("value", 71.5);
		resolver.insert(MedcardProvider.measuredParameterUri, v);

		MedcardDbHelper helper = new MedcardDbHelper(RuntimeEnvironment.getApplication());
		Cursor list = helper.getSamplingList();
		assertTrue(list.moveToFirst());
		assertEquals("Blood test", list.getString(list.getColumnIndex("name")));
		list.close();
		Cursor values = helper.getSamplingValues((int) samplingId);
		assertTrue(values.moveToFirst());
		// Parameter 5 is expected back under the export name t00_p05, with its value unchanged.
		assertEquals("t00_p05", values.getString(values.getColumnIndex("name")));
		assertEquals(71.5, values.getDouble(values.getColumnIndex("value")), 0.001);
		values.close();
		// The latest value of parameter 5 is the one just saved, read back as a float.
		assertEquals(71.5f, helper.getLatestParameter5Value(), 0.001f);
		helper.close();
	}
}
