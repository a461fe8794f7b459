/*
 * On a click while DrugActivity is enabled, saves the drug through saveDrug(1) and shows dialog 1
 * only when the save returns true.
 */
package com.GarlaZo.medcard;

import android.view.View;

class DrugCheckedDialogAltListener implements View.OnClickListener {
    final DrugActivity activity;
    DrugCheckedDialogAltListener(DrugActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.enabled){
            if (activity.saveDrug(1))
                activity.showDialog(1);
        }

    }
}
