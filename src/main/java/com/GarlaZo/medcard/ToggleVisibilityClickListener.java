/*
 * Flips checkCalendar on each click, then shows layoutFemale if the box is now checked and hides
 * it if not.
 */
package com.GarlaZo.medcard;

import android.view.View;

class ToggleVisibilityClickListener implements View.OnClickListener {

	final ProfileActivity activity;

	ToggleVisibilityClickListener(ProfileActivity activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		activity.checkCalendar.setChecked(!activity.checkCalendar.isChecked());
		if (activity.checkCalendar.isChecked()) {
			activity.layoutFemale.setVisibility(View.VISIBLE);
		} else {
			activity.layoutFemale.setVisibility(View.GONE);
		}
	}
}
