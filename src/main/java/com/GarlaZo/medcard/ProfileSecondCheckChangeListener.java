/*
 * Shows the pills section while the taking-pills checkbox is checked and hides it otherwise. It
 * reads the checkbox itself rather than the isChecked argument.
 */
package com.GarlaZo.medcard;

import android.view.View;
import android.widget.CompoundButton;

class ProfileSecondCheckChangeListener  implements CompoundButton.OnCheckedChangeListener {
    final ProfileActivity activity;

    ProfileSecondCheckChangeListener(ProfileActivity profileActivity) {
        activity = profileActivity;
    }

    public void onCheckedChanged(CompoundButton buttonView,
                                 boolean isChecked) {
        if (activity.checkTakingPills.isChecked())
            activity.layoutPills.setVisibility(View.VISIBLE);
        else
            activity.layoutPills.setVisibility(View.GONE);
    }
}
