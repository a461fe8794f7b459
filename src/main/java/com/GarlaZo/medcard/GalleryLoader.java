package com.GarlaZo.medcard;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * Loads the photos of an event together with the ones still pending in the form (id_event -1).
 */
class GalleryLoader extends android.support.v4.content.CursorLoader {

    int eventId;

    public GalleryLoader(Context context, int eventId) {
        super(context);
        this.eventId = eventId;
    }

    @Override
    public Cursor loadInBackground() {
        Uri uri = Uri.withAppendedPath(MedcardProvider.photoUri, String.valueOf(eventId));
        return getContext().getContentResolver().query(uri,
                new String[]{"_id", "path", "id_event"}, null, null, null);
    }
}
