/*
 * Dialog click handler that only cancels the dialog, leaving the profile and its calendar setting
 * as they were.
 */
package com.GarlaZo.medcard;

import android.content.DialogInterface;

class VersionFemaleNoListener implements DialogInterface.OnClickListener {
	final MainActivity activity;

	VersionFemaleNoListener(MainActivity mainActivity) {
		activity = mainActivity;
	}

	public void onClick(DialogInterface dialog, int id) {
		dialog.cancel();
	}
}
