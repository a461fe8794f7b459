/*
 * Sets the female box to the opposite of the male box and shows the female options only while
 * female ends up checked.
 */
package com.GarlaZo.medcard;

import android.view.View;
import android.widget.CompoundButton;

class MaleCheckChangeListener implements CompoundButton.OnCheckedChangeListener {

	final ProfileActivity activity;

	MaleCheckChangeListener(ProfileActivity activity) {
		this.activity = activity;
	}

	public void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		activity.checkFemale.setChecked(!activity.checkMale.isChecked());
		// When female ends up unchecked, this branch also hides layoutFemale and clears
		// checkCalendar, so the calendar options go with the section.
		if (activity.checkFemale.isChecked()) {
			activity.layoutUseFemale.setVisibility(View.VISIBLE);
		} else {
			activity.layoutUseFemale.setVisibility(View.GONE);
			activity.layoutFemale.setVisibility(View.GONE);
			activity.checkCalendar.setChecked(false);
		}
	}
}
