/*
 * Asks ProfileActivity to show managed dialog 3, which Activity builds through onCreateDialog on
 * first use.
 */
package com.GarlaZo.medcard;

import android.view.View;

class ShowPillStartDateDialogClickListener implements View.OnClickListener {

	final ProfileActivity activity;

	ShowPillStartDateDialogClickListener(ProfileActivity activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		activity.showDialog(3);
	}
}
