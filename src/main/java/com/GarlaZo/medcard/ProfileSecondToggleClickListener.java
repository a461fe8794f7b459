/*
 * Toggles the taking-pills checkbox when the attached view is clicked. It then shows or hides the
 * pills section to match the checkbox's new state.
 */
package com.GarlaZo.medcard;

import android.view.View;

class ProfileSecondToggleClickListener  implements View.OnClickListener {
    final ProfileActivity activity;

    ProfileSecondToggleClickListener(ProfileActivity profileActivity) {
        activity = profileActivity;
    }

    public void onClick(View v) {
        activity.checkTakingPills.setChecked(!activity.checkTakingPills.isChecked());

        if (activity.checkTakingPills.isChecked())
            activity.layoutPills.setVisibility(View.VISIBLE);
        else
            activity.layoutPills.setVisibility(View.GONE);
    }
}
