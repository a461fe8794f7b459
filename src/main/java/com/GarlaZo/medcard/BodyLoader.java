package com.GarlaZo.medcard;

import android.content.Context;
import android.database.Cursor;

/**
 * Loads every body part row in _id order; the event form selects row bodyId-1.
 */
class BodyLoader extends android.support.v4.content.CursorLoader {

    public BodyLoader(Context context) {
        super(context);
    }

    @Override
    public Cursor loadInBackground() {
        return getContext().getContentResolver().query(MedcardProvider.bodyUri,
                new String[]{"Body._id", "bname", "bpicture"}, null, null, null);
    }
}
