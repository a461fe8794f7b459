/*
 * Mirrors checkCalendar onto layoutFemale, visible when checked and gone otherwise, whichever
 * button reported the change.
 */
package com.GarlaZo.medcard;

import android.view.View;
import android.widget.CompoundButton;

class SecondaryCheckVisibilityListener implements CompoundButton.OnCheckedChangeListener {

	final ProfileActivity activity;

	SecondaryCheckVisibilityListener(ProfileActivity activity) {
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
