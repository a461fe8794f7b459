package com.GarlaZo.medcard;

import android.content.DialogInterface;

/**
 * Only closes the dialog and changes no data.
 */
class CancelDialogListener implements DialogInterface.OnClickListener {

	final ProfileActivity activity;

	CancelDialogListener(ProfileActivity paramProfileActivity) {
		activity = paramProfileActivity;
	}

	public void onClick(DialogInterface paramAnonymousDialogInterface,
			int paramAnonymousInt) {
		paramAnonymousDialogInterface.cancel();
	}
}
