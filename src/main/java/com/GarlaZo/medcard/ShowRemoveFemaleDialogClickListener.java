/*
 * Asks ProfileActivity to show managed dialog 5, which Activity builds through onCreateDialog on
 * first use.
 */
package com.GarlaZo.medcard;

import android.view.View;

class ShowRemoveFemaleDialogClickListener implements View.OnClickListener {

	final ProfileActivity activity;

	ShowRemoveFemaleDialogClickListener(ProfileActivity activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		activity.showDialog(5);
	}
}
