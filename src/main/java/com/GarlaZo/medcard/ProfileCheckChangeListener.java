/*
 * Shows the reminder time section while the enable-reminders checkbox is checked and hides it
 * otherwise. It reads the checkbox itself rather than the isChecked argument.
 */
package com.GarlaZo.medcard;

import android.view.View;
import android.widget.CompoundButton;

class ProfileCheckChangeListener  implements CompoundButton.OnCheckedChangeListener {
    final ProfileActivity  activity;

    ProfileCheckChangeListener(ProfileActivity profileActivity) {
        activity = profileActivity;
    }

    public void onCheckedChanged(CompoundButton buttonView,
                                 boolean isChecked) {
        if (activity.checkEnableReminders.isChecked())
            activity.layoutTimeNotifications.setVisibility(View.VISIBLE);
        else
            activity.layoutTimeNotifications.setVisibility(View.GONE);
    }
}
