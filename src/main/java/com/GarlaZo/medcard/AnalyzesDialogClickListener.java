/*
 * Opens the analyses screen's managed dialog with id 1 when the attached view is clicked.
 */
package com.GarlaZo.medcard;

import android.view.View;

class AnalyzesDialogClickListener implements View.OnClickListener {
    final AnalyzesActivity activity;

    AnalyzesDialogClickListener(AnalyzesActivity analyzesActivity) {
        activity = analyzesActivity;
    }

    public void onClick(View v) {
        activity.showDialog(1);

    }
}
