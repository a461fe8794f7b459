package com.GarlaZo.medcard;

import android.view.View;
import android.widget.AdapterView;

/**
 * Keeps the _id of the chosen body part row, which saveEvent writes as id_body.
 */
class BodySelectedListener implements AdapterView.OnItemSelectedListener {

    final EventFormActivity activity;

    BodySelectedListener(EventFormActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        activity.bodyPosition = position;
        activity.chosenBodyId = (int) id;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
