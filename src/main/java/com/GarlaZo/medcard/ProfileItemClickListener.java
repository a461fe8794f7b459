/*
 * Opens ProfileActivity for the tapped profile row, passing the row's _id as profile_id and edit
 * 1, with request code 1.
 */
package com.GarlaZo.medcard;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

//слушатель выбора профиля
class ProfileItemClickListener implements AdapterView.OnItemClickListener {

	final ProfileListActivity activity;

	ProfileItemClickListener(ProfileListActivity profileListActivity) {
		activity = profileListActivity;
	}

	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		Cursor cursor = activity.profileAdapter.getCursor();
		// The id comes from the adapter's cursor moved to the tapped position rather than from the
		// id argument.
		cursor.moveToPosition(position);
		long profileId = cursor.getLong(cursor.getColumnIndex("_id"));
		Intent intent = new Intent(activity, ProfileActivity.class);
		intent.putExtra("edit", 1);
		intent.putExtra("profile_id", profileId);
		activity.startActivityForResult(intent, 1);
	}
}
