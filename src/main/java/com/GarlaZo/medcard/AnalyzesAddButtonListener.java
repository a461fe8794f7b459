package com.GarlaZo.medcard;

import android.content.Intent;
import android.view.View;

/**
 * Add button of the analysis form. Like AnalyzesAddClickListener, it saves the analysis first, so
 * a new analysis gets its id before AnalyzesAddActivity adds values to it.
 */
class AnalyzesAddButtonListener implements View.OnClickListener {

    final AnalyzesActivity activity;

    AnalyzesAddButtonListener(AnalyzesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.saveAnalyzes(2);
        Intent intent = new Intent(activity, AnalyzesAddActivity.class);
        intent.putExtra("sampling", activity.samplingId);
        activity.startActivityForResult(intent, 0);
    }

}
