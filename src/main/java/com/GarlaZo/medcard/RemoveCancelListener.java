/*
 * Dismisses the confirmation dialog through cancel, leaving the indicator and the activity's
 * fields untouched.
 */
package com.GarlaZo.medcard;

import android.content.DialogInterface;

class RemoveCancelListener implements DialogInterface.OnClickListener {
	final IndicatorListActivity activity;

	RemoveCancelListener(IndicatorListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
