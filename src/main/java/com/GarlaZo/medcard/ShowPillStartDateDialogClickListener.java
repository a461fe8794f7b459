package com.GarlaZo.medcard;

import android.view.View;

class ShowPillStartDateDialogClickListener implements View.OnClickListener {

	final ProfileActivity activity;

	ShowPillStartDateDialogClickListener(ProfileActivity paramProfileActivity) {
		activity = paramProfileActivity;
	}

	public void onClick(View paramAnonymousView) {
		// Dialog id 3 must match a case in the activity's onCreateDialog.
		activity.showDialog(3);
	}
}
