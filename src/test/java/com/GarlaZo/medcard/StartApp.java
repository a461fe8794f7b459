/*
 * Runs the LaunchApp tests through JUnit, prints each failure's header, message and trace, and
 * exits with 0 only when at least one test ran and none failed.
 */
package com.GarlaZo.medcard;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/** Entry point of the 'start' command: runs LaunchApp through JUnitCore and exits 0 or 1. */
public class StartApp {

	public static void main(String[] args) {
		// The setting gets "false" only when it is missing, so a value given on the command line
		// is kept.
		if (System.getProperty("robolectric.usePreinstrumentedJars") == null)
			System.setProperty("robolectric.usePreinstrumentedJars", "false");
		Result result = new JUnitCore().run(LaunchApp.class);
		for (Failure f : result.getFailures()) {
			System.out.println(f.getTestHeader() + ": " + f.getMessage());
			System.out.println(f.getTrace());
		}
		// A run of zero tests counts as failed, because wasSuccessful alone would be true then.
		boolean ok = result.wasSuccessful() && result.getRunCount() > 0;
		System.out.println(ok ? "START OK" : "START FAILED");
		System.exit(ok ? 0 : 1);
	}
}
