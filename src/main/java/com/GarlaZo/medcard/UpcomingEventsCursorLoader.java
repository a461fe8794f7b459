/*
 * Loads up to three upcoming events with a non-empty ndate at or after a cutoff time, soonest
 * first. The comparison is a string comparison. It orders chronologically because "yyyy/MM/dd
 * HH:mm" puts the larger units first with fixed-width zero-padded fields, provided ndate is stored
 * in the same format.
 */
package com.GarlaZo.medcard;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.text.SimpleDateFormat;
import java.util.Date;

class UpcomingEventsCursorLoader extends android.support.v4.content.CursorLoader {
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
    /**
     * The cutoff is fixed when the loader is constructed, so every later loadInBackground or
     * forceLoad compares against that same instant.
     */
    String currentDate = dateFormat.format(new Date());

    public UpcomingEventsCursorLoader(Context context) {
        super(context);
    }

    public Cursor loadInBackground() {

        return getContext()
                .getContentResolver()
                .query(Uri.withAppendedPath(
                        MedcardProvider.eventUri, "0/0/0/0/0"), new String[]{"Event._id",
                                "eid", "name", "ndate", "dpicture", "bpicture"},
                                "ndate != '' AND ndate>=?", new String[]{currentDate},
                                "NDATE COLLATE LOCALIZED ASC limit 3");
    }
}
