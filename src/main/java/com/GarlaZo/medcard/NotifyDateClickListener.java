/*
 * Forwards a tap on the reminder date field to the form activity, which builds and shows that
 * picker dialog.
 */
package com.GarlaZo.medcard;

import android.view.View;

/**
 * Opens dialog 2, the reminder date picker.
 */
class NotifyDateClickListener implements View.OnClickListener {

    final EventFormActivity activity;

    NotifyDateClickListener(EventFormActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.showDialog(2);
    }
}
