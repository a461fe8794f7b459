package com.GarlaZo.medcard;

import android.content.Context;
import android.database.Cursor;

/**
 * Loads every doctor row: doctor 1 first, then the rest by name.
 */
class DoctorLoader extends android.support.v4.content.CursorLoader {

    public DoctorLoader(Context context) {
        super(context);
    }

    @Override
    public Cursor loadInBackground() {
        return getContext().getContentResolver().query(MedcardProvider.doctorUri,
                new String[]{"_id", "dname", "dpicture"}, null, null, null);
    }
}
