/*
 * A CursorLoader whose only work is one provider query; the base class runs loadInBackground on a
 * worker thread and delivers the cursor to its callbacks.
 */
package com.GarlaZo.medcard;

import android.content.Context;
import android.database.Cursor;

import android.support.v4.content.CursorLoader;

/**
 * Loads the categories of analyses (Category rows: _id, cname, cpicture).
 */
public class TypeCursorLoader extends CursorLoader {

    public TypeCursorLoader(Context context) {
        super(context);
    }

    @Override
    public Cursor loadInBackground() {
        // No selection, arguments or sort order, so every category row comes back in the
        // provider's default order.
        return getContext().getContentResolver().query(MedcardProvider.categoryUri,
                new String[]{"_id", "cname", "cpicture"}, null, null, null);
    }
}
