package com.GarlaZo.medcard;

import android.view.View;

/**
 * Same as AddDrugClickListener, from the drug list label.
 */
class DrugLabelClickListener implements View.OnClickListener {

    final EventFormActivity activity;

    DrugLabelClickListener(EventFormActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.openDrugForm();
    }
}
