/*
 * When a time row's delete icon is tapped while DrugActivity is enabled, rewrites that row's
 * id_drug through the provider and reloads the times list.
 */
package com.GarlaZo.medcard;

import android.content.ContentValues;
import android.view.View;

class TimeDeleteClickListener implements View.OnClickListener {
    final TimeListAdapter adapter;

    TimeDeleteClickListener(TimeListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        if (adapter.activity.enabled) {
            // The tag is the row position set in TimeListAdapter.bindView, and column 0 at that
            // position of the last bound cursor is the _id used in the update.
            adapter.cursor.moveToPosition((Integer) view.getTag());
            String id_drug = adapter.cursor.getString(adapter.cursor.getColumnIndex("id_drug"));
            ContentValues timeContentValues = new ContentValues();
            // "-1" becomes "-2", and any other value becomes "-3".
            if (id_drug.equals("-1"))
                timeContentValues.put("id_drug", "-2");
            else
                timeContentValues.put("id_drug", "-3");
            adapter.context.getContentResolver().update(MedcardProvider.drugTimeUri,timeContentValues,"_id=?", new String[] {adapter.cursor.getString(0)} );
            adapter.activity.getSupportLoaderManager().getLoader(adapter.activity.timesLoaderId).forceLoad();
        }
    }
}
