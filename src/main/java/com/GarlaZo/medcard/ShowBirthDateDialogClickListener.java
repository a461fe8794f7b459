/*
 * Asks ProfileActivity to show managed dialog 0, which Activity builds through onCreateDialog on
 * first use.
 */
package com.GarlaZo.medcard;

import android.view.View;

class ShowBirthDateDialogClickListener implements View.OnClickListener {

	final ProfileActivity activity;

	ShowBirthDateDialogClickListener(ProfileActivity activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		activity.showDialog(0);
	}
}
