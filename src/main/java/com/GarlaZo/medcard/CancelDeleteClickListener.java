package com.GarlaZo.medcard;

import android.content.DialogInterface;

class CancelDeleteClickListener
		implements DialogInterface.OnClickListener {
	final ProfileListActivity activity;

	CancelDeleteClickListener(ProfileListActivity paramProfileListActivity) {
		activity = paramProfileListActivity;
	}

	public void onClick(DialogInterface paramDialogInterface, int paramInt) {
		paramDialogInterface.cancel();
	}
}
