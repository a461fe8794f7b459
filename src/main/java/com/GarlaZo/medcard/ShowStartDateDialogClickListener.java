/*
 * Asks ProfileActivity to show managed dialog 1, which Activity builds through onCreateDialog on
 * first use.
 */
package com.GarlaZo.medcard;

import android.view.View;

class ShowStartDateDialogClickListener implements View.OnClickListener {

	final ProfileActivity activity;

	ShowStartDateDialogClickListener(ProfileActivity activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		activity.showDialog(1);
	}
}
