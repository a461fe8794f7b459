/*
 * Keeps the Rhesus boxes opposite: whenever the plus box changes, the minus box is set to its
 * inverse.
 */
package com.GarlaZo.medcard;

import android.widget.CompoundButton;

class RhesusPlusChangeListener implements CompoundButton.OnCheckedChangeListener {

	final ProfileActivity activity;

	RhesusPlusChangeListener(ProfileActivity activity) {
		this.activity = activity;
	}

	public void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		activity.checkRhesusMinus.setChecked(!activity.checkRhesusPlus
				.isChecked());
	}
}
