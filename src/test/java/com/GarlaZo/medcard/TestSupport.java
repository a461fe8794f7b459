package com.GarlaZo.medcard;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProviderClient;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import java.util.function.BooleanSupplier;
import org.robolectric.RuntimeEnvironment;

/** Shared test helpers: idle the paused main looper while background loaders run, and close the provider. */
final class TestSupport {
	private TestSupport() {}

	/** Runs the paused main looper until cond holds; background threads run for real meanwhile. */
	static void idleUntil(BooleanSupplier cond, long timeoutMs) {
		long end = System.currentTimeMillis() + timeoutMs;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean()) return;
			if (System.currentTimeMillis() > end) fail("timed out");
			try { Thread.sleep(5); } catch (InterruptedException e) { throw new RuntimeException(e); }
		}
	}

	/** Lets background work settle for a while (loaders, AsyncTasks), idling the main looper. */
	static void settle(long ms) {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			try { Thread.sleep(10); } catch (InterruptedException e) { throw new RuntimeException(e); }
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Number of rows a provider query returns. */
	static int count(Uri uri, String selection) {
		Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(uri, null, selection, null, null);
		try { return c == null ? 0 : c.getCount(); } finally { if (c != null) c.close(); }
	}

	/** Shuts the provider down so its database is closed between tests. */
	static void closeProvider() {
		shadowOf(Looper.getMainLooper()).idle();
		ContentProviderClient c = RuntimeEnvironment.getApplication().getContentResolver()
				.acquireContentProviderClient("com.GarlaZo.medcard.medcardprovider");
		if (c != null) {
			c.getLocalContentProvider().shutdown();
			c.close();
		}
	}
}
