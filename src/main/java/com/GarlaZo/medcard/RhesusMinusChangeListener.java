/*
 * Keeps the Rhesus boxes opposite: whenever the minus box changes, the plus box is set to its
 * inverse.
 */
package com.GarlaZo.medcard;

import android.widget.CompoundButton;

class RhesusMinusChangeListener implements CompoundButton.OnCheckedChangeListener {

	final ProfileActivity activity;

	RhesusMinusChangeListener(ProfileActivity activity) {
		this.activity = activity;
	}

	public void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		activity.checkRhesusPlus.setChecked(!activity.checkRhesusMinus
				.isChecked());
	}
}
