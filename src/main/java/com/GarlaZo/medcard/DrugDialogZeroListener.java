package com.GarlaZo.medcard;

import android.view.View;

/**
 * Opens DrugActivity's dialog 0 on a click, without checking the enabled flag.
 */
class DrugDialogZeroListener implements View.OnClickListener {
    final DrugActivity activity;
    DrugDialogZeroListener(DrugActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.showDialog(0);
    }
}
