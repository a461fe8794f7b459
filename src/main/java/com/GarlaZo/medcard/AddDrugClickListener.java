package com.GarlaZo.medcard;

import android.view.View;

/**
 * Opens the drug form for a new drug of this event.
 */
class AddDrugClickListener implements View.OnClickListener {

    final EventFormActivity activity;

    AddDrugClickListener(EventFormActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.openDrugForm();
    }
}
