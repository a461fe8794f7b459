/*
 * Asks ProfileActivity to show managed dialog 2, which Activity builds through onCreateDialog on
 * first use.
 */
package com.GarlaZo.medcard;

import android.view.View;

class ShowReminderTimeDialogClickListener implements View.OnClickListener {

	final ProfileActivity activity;

	ShowReminderTimeDialogClickListener(ProfileActivity activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		activity.showDialog(2);
	}
}
