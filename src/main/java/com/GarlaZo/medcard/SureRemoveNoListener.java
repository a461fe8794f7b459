/*
 * Dialog click handler that only cancels the dialog it receives, so nothing is removed or changed.
 */
package com.GarlaZo.medcard;

import android.content.DialogInterface;

class SureRemoveNoListener implements DialogInterface.OnClickListener {
	final MainActivity activity;

	SureRemoveNoListener(MainActivity mainActivity) {
		activity = mainActivity;
	}

	public void onClick(DialogInterface dialog, int id) {
		dialog.cancel();
	}
}
