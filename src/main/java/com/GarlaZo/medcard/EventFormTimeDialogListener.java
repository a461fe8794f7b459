/*
 * Opens EventFormActivity's dialog 1 on a click, with no other check.
 */
package com.GarlaZo.medcard;

import android.view.View;

class EventFormTimeDialogListener implements View.OnClickListener {

    final EventFormActivity activity;

    EventFormTimeDialogListener(EventFormActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.showDialog(1);
    }
}
