/*
 * Dialog button handler for ProfileActivity whose only action is to cancel the dialog it was
 * clicked in.
 */
package com.GarlaZo.medcard;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {

	final ProfileActivity activity;

	CancelDialogListener(ProfileActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog,
			int which) {
		dialog.cancel();
	}
}
