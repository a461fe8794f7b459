package com.GarlaZo.medcard;

import android.content.Intent;
import android.view.View;

class AddEventClickListener implements View.OnClickListener {
	final MainActivity activity;

	AddEventClickListener(MainActivity mainActivity) {
		activity = mainActivity;
	}

	public void onClick(View v) {
		if (activity.enabled) {
			// Edit mode 0 is a new event starting at the current time.
			Intent intent = new Intent(activity, EventFormActivity.class);
			intent.putExtra("edit", 0);
			activity.startActivityForResult(intent, 0);
		}
	}
}
