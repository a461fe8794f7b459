package com.GarlaZo.medcard;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

/**
 * Analysis type spinner of AnalyzesAddActivity: keeps the chosen type in typeId and rebuilds
 * the input rows of its indicators. The user's own analysis type (35) also opens the list of the
 * user's indicators, which is sold as "my analyses" (or in the full version) after the trial.
 */
class TypeSelectionListener implements AdapterView.OnItemSelectedListener {
    final AnalyzesAddActivity activity;

    TypeSelectionListener(AnalyzesAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        Cursor cursor = (Cursor) parent.getItemAtPosition(position);
        AnalyzesAddActivity.typeId = cursor.getInt(cursor.getColumnIndex("_id"));
        activity.mainLayout.removeAllViews();
        activity.selectedIds.clear();
        activity.loadIndicators();
        if (AnalyzesAddActivity.typeId == 35) {
            Intent intent;
            if (!AppSettings.isMyAnalysesPurchased() && !AppSettings.isFullPurchased() &&
                    AppSettings.getTrialCount(activity.getApplicationContext()) > MainActivity.trialLimit) {
                intent = new Intent(activity, ShopActivity.class);
            } else {
                intent = new Intent(activity, IndicatorListActivity.class);
            }
            // The return rebuilds the rows in AnalyzesAddActivity.onActivityResult.
            activity.startActivityForResult(intent, 1);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
