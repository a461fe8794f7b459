/*
 * Acts the same as DrugCheckedDialogAltListener: when the activity is enabled and saveDrug(1)
 * returns true, dialog 1 is shown, and otherwise the click does nothing.
 */
package com.GarlaZo.medcard;

import android.view.View;

class DrugCheckedDialogListener implements View.OnClickListener {
    final DrugActivity activity;
    DrugCheckedDialogListener(DrugActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.enabled){
            if (activity.saveDrug(1)) {
                activity.showDialog(1);
            }
        }



    }
}
