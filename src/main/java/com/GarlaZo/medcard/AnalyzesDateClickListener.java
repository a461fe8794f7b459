/*
 * Click handler that asks its AnalyzesActivity to show managed dialog 0 and does nothing else.
 */
package com.GarlaZo.medcard;

import android.view.View;

class AnalyzesDateClickListener implements View.OnClickListener {
    /**
     * Kept so each click can reach that activity's dialogs.
     */
    final AnalyzesActivity activity;

    AnalyzesDateClickListener(AnalyzesActivity analyzesActivity) {
        activity = analyzesActivity;
    }

    public void onClick(View v) {
        // Dialog 0 is the date picker of AnalyzesActivity.onCreateDialog.
        activity.showDialog(0);
    }
}
