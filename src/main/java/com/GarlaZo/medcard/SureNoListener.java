/*
 * Dialog click handler that only cancels the dialog it receives; the activity and its data stay
 * untouched.
 */
package com.GarlaZo.medcard;

import android.content.DialogInterface;

class SureNoListener implements DialogInterface.OnClickListener {
	final MainActivity activity;

	SureNoListener(MainActivity mainActivity) {
		activity = mainActivity;
	}

	public void onClick(DialogInterface dialog, int id) {
		dialog.cancel();
	}
}
