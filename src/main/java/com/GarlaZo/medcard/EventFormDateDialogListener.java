/*
 * Opens EventFormActivity's dialog 0 on a click, while EventFormTimeDialogListener opens dialog 1.
 */
package com.GarlaZo.medcard;

import android.view.View;

class EventFormDateDialogListener implements View.OnClickListener {

    final EventFormActivity activity;

    EventFormDateDialogListener(EventFormActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.showDialog(0);
    }
}
