/*
 * A dialog button handler: it closes the dialog and then has MainActivity send feedback.
 */
package com.GarlaZo.medcard;

import android.content.DialogInterface;

class ImprovementListener implements DialogInterface.OnClickListener {
	final MainActivity activity;

	ImprovementListener(MainActivity mainActivity) {
		activity = mainActivity;
	}

	public void onClick(DialogInterface dialog, int id) {
		dialog.cancel();
		activity.sendFeedback();
	}
}
