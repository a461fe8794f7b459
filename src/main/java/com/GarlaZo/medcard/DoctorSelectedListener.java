package com.GarlaZo.medcard;

import android.view.View;
import android.widget.AdapterView;

/**
 * Keeps the _id of the chosen doctor row, which saveEvent writes as id_doctor.
 */
class DoctorSelectedListener implements AdapterView.OnItemSelectedListener {

    final EventFormActivity activity;

    DoctorSelectedListener(EventFormActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        activity.doctorPosition = position;
        activity.chosenDoctorId = (int) id;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
