/*
 * Opens DrugActivity in edit mode, with request code 32, for the drug row tapped in
 * EventFormActivity's list.
 */
package com.GarlaZo.medcard;

import android.content.Intent;
import android.database.Cursor;
import android.provider.BaseColumns;
import android.view.View;
import android.widget.AdapterView;

class EventFormItemClickListener implements AdapterView.OnItemClickListener {
    final EventFormActivity activity;

    EventFormItemClickListener(EventFormActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
        int id;
        Cursor cursor = activity.drugAdapter.getCursor();
        // The row id is read from drugAdapter's cursor at the tapped position, not from the rowId
        // argument, and is sent as "drug_id" with "edit" set to 1.
        cursor.moveToPosition(position);
        id = cursor.getInt(cursor.getColumnIndex(BaseColumns._ID));

        Intent intent = new Intent(activity, DrugActivity.class);
        intent.putExtra("edit", 1);
        intent.putExtra("drug_id", id);

        activity.startActivityForResult(intent, 32);
    }
}
