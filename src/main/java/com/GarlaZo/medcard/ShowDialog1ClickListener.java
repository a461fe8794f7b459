package com.GarlaZo.medcard;

import android.view.View;

class ShowDialog1ClickListener implements View.OnClickListener {

	final ProfileActivity activity;

	ShowDialog1ClickListener(ProfileActivity paramProfileActivity) {
		activity = paramProfileActivity;
	}

	public void onClick(View paramAnonymousView) {
		// Dialog id 1 must match a case in the activity's onCreateDialog.
		activity.showDialog(1);
	}
}
