/*
 * Toggles the enable-reminders checkbox when the attached view is clicked. It then shows or hides
 * the reminder time section to match the checkbox's new state.
 */
package com.GarlaZo.medcard;

import android.view.View;

class ProfileToggleClickListener implements View.OnClickListener {
    final ProfileActivity  activity;

    ProfileToggleClickListener(ProfileActivity profileActivity) {
        activity = profileActivity;
    }

    public void onClick(View v) {
        activity.checkEnableReminders.setChecked(!activity.checkEnableReminders.isChecked());

        if (activity.checkEnableReminders.isChecked())
            activity.layoutTimeNotifications.setVisibility(View.VISIBLE);
        else
            activity.layoutTimeNotifications.setVisibility(View.GONE);
    }
}
