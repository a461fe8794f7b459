/*
 * Click handler that saves the analyses screen, then opens AnalyzesAddActivity for a result and
 * passes the current sampling id as the "sampling" extra.
 */
package com.GarlaZo.medcard;

import android.content.Intent;
import android.view.View;

class AnalyzesAddClickListener implements View.OnClickListener {

    final AnalyzesActivity activity;

    AnalyzesAddClickListener(AnalyzesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.saveAnalyzes(2);
        Intent intent = new Intent(activity, AnalyzesAddActivity.class);
        intent.putExtra("sampling",activity.samplingId);
        // Request code 0 marks this launch in the activity's result callback.
        activity.startActivityForResult(intent, 0);
    }

}
