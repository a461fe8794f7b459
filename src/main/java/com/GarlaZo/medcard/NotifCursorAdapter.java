package com.GarlaZo.medcard;

import android.content.Context;
import android.database.Cursor;

/**
 * Binds the upcoming notification rows of the main screen: event reminders (flag 2), drug
 * notifications (flag 3) and female calendar notifications (flag 6, titled by ftype). The row
 * columns are those of a full event row, so the binding of EventCursorAdapter is used, which also
 * tags each row view with its flag.
 */
public class NotifCursorAdapter extends EventCursorAdapter {

    public NotifCursorAdapter(Context context, int layout, Cursor c, String[] from, int[] to, int flags) {
        super(context, layout, c, from, to, flags);
    }
}
