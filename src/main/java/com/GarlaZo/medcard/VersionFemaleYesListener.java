package com.GarlaZo.medcard;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * Opens the current profile in the profile editor, where the women's calendar is switched on.
 */
class VersionFemaleYesListener implements DialogInterface.OnClickListener {
	final MainActivity activity;

	VersionFemaleYesListener(MainActivity mainActivity) {
		activity = mainActivity;
	}

	public void onClick(DialogInterface dialog, int id) {
		dialog.cancel();
		Intent intent = new Intent(activity, ProfileActivity.class);
		intent.putExtra("edit", 1);
		intent.putExtra("profile_id", (long) MainActivity.dbHelper.getCurrentProfileId());
		activity.startActivityForResult(intent, 0);
	}
}
