package com.GarlaZo.medcard;

import android.content.Context;
import android.database.Cursor;
import android.widget.SimpleCursorAdapter;

/**
 * The drug list of the event form: one row per drug with its name.
 */
public class DrugCursorAdapter extends SimpleCursorAdapter {

    final EventFormActivity activity;

    public DrugCursorAdapter(EventFormActivity activity, Context context, int layout, Cursor c, String[] from, int[] to, int flags) {
        super(context, layout, c, from, to, flags);
        this.activity = activity;
    }
}
