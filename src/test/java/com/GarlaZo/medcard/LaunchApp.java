/*
 * Starts whichever activity the manifest marks as launcher under Robolectric, lets its main looper
 * run for a settle period, then prints each visible non-blank text view and writes a PNG of the
 * window's decor view. The launch intent comes from the package manager, and the settle loop, text
 * dump, started-activity check and screenshot all work on that one activity before its controller
 * is torn down.
 */
package com.GarlaZo.medcard;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The 'start' command: launches the manifest's launcher activity, prints its visible text and
 * writes a screenshot of its window. Not a unit test (surefire's patterns skip this name); run by
 * StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchApp {

	@Test
	public void launch() throws Exception {
		android.app.Application app = RuntimeEnvironment.getApplication();
		// Null when the manifest declares no launcher activity, which the next line turns into an
		// explicit error.
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		if (intent == null) throw new IllegalStateException("no launcher activity in the manifest");
		@SuppressWarnings("unchecked")
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		long t0 = System.currentTimeMillis();
		// setup() takes the activity through create, start and resume and makes it visible, so the
		// window is laid out before drawing.
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
		Activity a = controller.get();
		// Settle time comes from the system property start.settleMs and defaults to 1500; a
		// non-numeric value makes parseLong throw.
		long settle = Long.parseLong(System.getProperty("start.settleMs", "1500"));
		long end = System.currentTimeMillis() + settle;
		// Idles the main looper, with a 10 ms sleep between passes, so work posted during startup,
		// and work that work posts, runs until the deadline; the idle after the loop drains
		// anything queued during the last sleep.
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("started " + cls.getName() + " title='" + a.getTitle() + "' in "
				+ (System.currentTimeMillis() - t0) + " ms");
		View root = a.getWindow().getDecorView();
		printText(root);
		// Only peeks, so the intent stays queued; it reports an activity the launcher opened on
		// top of itself.
		Intent next = shadowOf(a).peekNextStartedActivity();
		if (next != null && next.getComponent() != null)
			System.out.println("  (opened over it: " + next.getComponent().getShortClassName() + ")");

		// createBitmap throws on a zero width or height, so this relies on setup() having laid out
		// the decor view.
		Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(b));
		// Path comes from the start.png property; mkdirs creates any missing parent directories.
		File png = new File(System.getProperty("start.png", "target/screenshots/start.png")).getAbsoluteFile();
		png.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(png)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot " + png);
		controller.pause().stop().destroy();
		TestSupport.closeProvider();
	}

	/**
	 * Depth-first walk: a view that is not VISIBLE is skipped together with its whole subtree, and
	 * a text view prints only when its trimmed text is non-empty.
	 */
	private static void printText(View v) {
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView) {
			CharSequence text = ((TextView) v).getText();
			if (text != null && text.toString().trim().length() > 0)
				System.out.println("  " + v.getClass().getSimpleName() + ": " + text);
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) printText(g.getChildAt(i));
		}
	}
}
