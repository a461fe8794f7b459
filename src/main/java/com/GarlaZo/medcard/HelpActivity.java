package com.GarlaZo.medcard;

import android.app.Activity;
import android.os.Bundle;

/**
 * Explains the calendar's marks and buttons. Back returns to the calendar.
 */
public class HelpActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (AppSettings.themeName.compareTo("black") == 0) {
			setTheme(R.style.BlackTheme);
		}
		setContentView(R.layout.activity_help);
	}
}
