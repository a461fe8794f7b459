/*
 * Asks ProfileActivity to show managed dialog 4, which Activity builds through onCreateDialog on
 * first use.
 */
package com.GarlaZo.medcard;

import android.view.View;

class ShowPillTimeDialogClickListener implements View.OnClickListener {

	final ProfileActivity activity;

	ShowPillTimeDialogClickListener(ProfileActivity activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		activity.showDialog(4);
	}
}
