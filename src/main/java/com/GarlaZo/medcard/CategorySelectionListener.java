/*
 * The chosen category is shared through a static field that CategoryCursorLoader reads, so it must
 * be written before the loader restarts.
 */
package com.GarlaZo.medcard;

import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

/**
 * Category spinner of AnalyzesAddActivity: keeps the chosen category in categoryId and reloads its
 * analysis types.
 */
class CategorySelectionListener implements AdapterView.OnItemSelectedListener {
    final AnalyzesAddActivity activity;

    CategorySelectionListener(AnalyzesAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The spinner item at that position is its cursor, moved to the chosen row, so _id is the
        // chosen category.
        Cursor cursor = (Cursor) parent.getItemAtPosition(position);
        AnalyzesAddActivity.categoryId = cursor.getInt(cursor.getColumnIndex("_id"));
        // restartLoader drops the loader that holds the old category, so the types are queried
        // anew.
        activity.getSupportLoaderManager().restartLoader(activity.typeLoaderId, null, activity);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
