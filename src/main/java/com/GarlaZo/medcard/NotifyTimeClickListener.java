/*
 * Forwards a tap on the reminder time field to the form activity, which builds and shows that
 * picker dialog.
 */
package com.GarlaZo.medcard;

import android.view.View;

/**
 * Opens dialog 3, the reminder time picker.
 */
class NotifyTimeClickListener implements View.OnClickListener {

    final EventFormActivity activity;

    NotifyTimeClickListener(EventFormActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.showDialog(3);
    }
}
