/*
 * Confirms deletion from the profile list by starting a DeleteProfileTask and then closing the
 * dialog.
 */
package com.GarlaZo.medcard;

import android.content.DialogInterface;

class ConfirmDeleteClickListener
		implements DialogInterface.OnClickListener {
	final ProfileListActivity activity;

	ConfirmDeleteClickListener(ProfileListActivity profileListActivity) {
		activity = profileListActivity;
	}

	public void onClick(DialogInterface dialog, int which) {
		// The task is kept on the activity and reads activity.deleteTargetId, so that id must be
		// set before this button is used.
		activity.deleteTask = new DeleteProfileTask(activity);
		activity.deleteTask.execute(new Void[0]);
		dialog.cancel();
	}
}
