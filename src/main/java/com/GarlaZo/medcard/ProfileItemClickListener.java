package com.GarlaZo.medcard;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

//слушатель выбора профиля
class ProfileItemClickListener implements AdapterView.OnItemClickListener {

	final ProfileListActivity activity;

	ProfileItemClickListener(ProfileListActivity paramProfileListActivity) {
		activity = paramProfileListActivity;
	}

	public void onItemClick(AdapterView<?> paramAnonymousAdapterView, View paramAnonymousView,
			int paramAnonymousInt, long paramAnonymousLong) {
		// The cursor is moved to the clicked list position, so list position and cursor row must
		// match.
		Cursor localCursor = activity.profileAdapter.getCursor();
		localCursor.moveToPosition(paramAnonymousInt);
		long l = localCursor.getLong(localCursor.getColumnIndex("_id"));
		Intent localIntent = new Intent(activity, ProfileActivity.class);
		// "edit" 1 with profile_id opens an existing profile. 2 is used for a new one.
		localIntent.putExtra("edit", 1);
		localIntent.putExtra("profile_id", l);
		activity.startActivityForResult(localIntent, 1);
	}
}
