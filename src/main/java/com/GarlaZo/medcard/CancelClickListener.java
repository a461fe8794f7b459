/*
 * Dismisses the dialog by cancelling it when its button is pressed.
 */
package com.GarlaZo.medcard;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    CancelClickListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
    }
}
