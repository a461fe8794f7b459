/*
 * Shows layoutFemale while checkCalendar is checked and hides it otherwise. It reads the calendar
 * box itself, not the button that fired.
 */
package com.GarlaZo.medcard;

import android.view.View;
import android.widget.CompoundButton;

class PrimaryCheckVisibilityListener implements CompoundButton.OnCheckedChangeListener {

	final ProfileActivity activity;

	PrimaryCheckVisibilityListener(ProfileActivity activity) {
		this.activity = activity;
	}

	public void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		if (activity.checkCalendar.isChecked()) {
			activity.layoutFemale.setVisibility(View.VISIBLE);
		} else {
			activity.layoutFemale.setVisibility(View.GONE);
		}
	}
}
