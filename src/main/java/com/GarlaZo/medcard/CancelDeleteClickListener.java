/*
 * Dialog button handler for the profile list that only cancels its dialog, so no deletion task is
 * started.
 */
package com.GarlaZo.medcard;

import android.content.DialogInterface;

class CancelDeleteClickListener
		implements DialogInterface.OnClickListener {
	final ProfileListActivity activity;

	CancelDeleteClickListener(ProfileListActivity profileListActivity) {
		activity = profileListActivity;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
