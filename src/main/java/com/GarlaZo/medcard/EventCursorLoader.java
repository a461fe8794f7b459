/*
 * Loads up to three events from the provider's event URI with "0/0" appended, newest first by
 * edate. The "limit 3" is appended to the sort-order string so it reaches the SQL ORDER BY clause.
 */
package com.GarlaZo.medcard;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

class EventCursorLoader extends android.support.v4.content.CursorLoader {

    public EventCursorLoader(Context context) {
        super(context);

    }

    public Cursor loadInBackground() {
        return getContext()
                .getContentResolver()
                .query(Uri.withAppendedPath(
                        MedcardProvider.eventUri, "0/0"), new String[]{"Event._id",
                                "name", "edate", "bpicture", "dpicture"}, null, null,
                        "EDATE COLLATE LOCALIZED DESC limit 3");
    }
}
