package com.GarlaZo.medcard;

import android.content.DialogInterface;

/**
 * Confirms leaving the app (dialog 0, "sure"): the main screen is closed.
 */
class SureYesListener implements DialogInterface.OnClickListener {
	final MainActivity activity;

	SureYesListener(MainActivity mainActivity) {
		activity = mainActivity;
	}

	public void onClick(DialogInterface dialog, int id) {
		dialog.cancel();
		activity.finish();
	}
}
