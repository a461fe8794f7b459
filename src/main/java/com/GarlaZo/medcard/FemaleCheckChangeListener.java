/*
 * Keeps the female and male boxes opposite, and shows layoutUseFemale only while the female box
 * reads as checked.
 */
package com.GarlaZo.medcard;

import android.view.View;
import android.widget.CompoundButton;

class FemaleCheckChangeListener implements CompoundButton.OnCheckedChangeListener {

	final ProfileActivity activity;

	FemaleCheckChangeListener(ProfileActivity activity) {
		this.activity = activity;
	}

	public void onCheckedChanged(CompoundButton compoundButton,
			boolean isChecked) {
		// The state is read from checkFemale itself rather than from isChecked, and checkMale is
		// always set to its opposite.
		activity.checkMale.setChecked(!activity.checkFemale.isChecked());
		if (activity.checkFemale.isChecked()) {
			activity.layoutUseFemale.setVisibility(View.VISIBLE);
		} else {
			activity.layoutUseFemale.setVisibility(View.GONE);
		}
	}
}
