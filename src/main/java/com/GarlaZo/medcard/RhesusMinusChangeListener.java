package com.GarlaZo.medcard;

import android.widget.CompoundButton;

/**
 * Mirror of RhesusPlusChangeListener. Both listeners must stay paired, or the boxes can both end
 * up checked.
 */
class RhesusMinusChangeListener implements CompoundButton.OnCheckedChangeListener {

	final ProfileActivity activity;

	RhesusMinusChangeListener(ProfileActivity paramProfileActivity) {
		activity = paramProfileActivity;
	}

	public void onCheckedChanged(CompoundButton paramAnonymousCompoundButton,
			boolean paramAnonymousBoolean) {
		// No endless loop: setChecked with an unchanged value fires no further callback.
		activity.checkRhesusPlus.setChecked(!activity.checkRhesusMinus
				.isChecked());
	}
}
