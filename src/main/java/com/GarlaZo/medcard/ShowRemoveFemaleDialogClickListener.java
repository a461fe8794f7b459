package com.GarlaZo.medcard;

import android.view.View;

class ShowRemoveFemaleDialogClickListener implements View.OnClickListener {

	final ProfileActivity activity;

	ShowRemoveFemaleDialogClickListener(ProfileActivity paramProfileActivity) {
		activity = paramProfileActivity;
	}

	public void onClick(View paramAnonymousView) {
		// Dialog id 5 must match a case in the activity's onCreateDialog.
		activity.showDialog(5);
	}
}
