package com.GarlaZo.medcard;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * Loads the drugs of an event. A new event (-1) has none, and gives a null cursor.
 */
class EventDrugLoader extends android.support.v4.content.CursorLoader {

    int eventId;

    public EventDrugLoader(Context context, int eventId) {
        super(context);
        this.eventId = eventId;
    }

    @Override
    public Cursor loadInBackground() {
        Cursor cursor = null;
        if (eventId != -1) {
            Uri uri = Uri.withAppendedPath(MedcardProvider.drugUri, String.valueOf(eventId));
            cursor = getContext().getContentResolver().query(uri, null, null, null, null);
        }
        return cursor;
    }
}
