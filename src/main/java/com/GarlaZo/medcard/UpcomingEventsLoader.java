/*
 * Loader that queries the provider's event URI for rows with a non-empty edate at or after the
 * moment the loader was built, sorted by edate.
 */
package com.GarlaZo.medcard;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.text.SimpleDateFormat;
import java.util.Date;

class UpcomingEventsLoader extends android.support.v4.content.CursorLoader {

    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
    /**
     * Captured once at construction, so a reload of the same loader keeps the original cutoff. The
     * zero-padded yyyy/MM/dd HH:mm form compares and sorts correctly as text.
     */
    String timestamp = dateFormat.format(new Date());

    public UpcomingEventsLoader(Context context) {
        super(context);
    }

    @Override
    public Cursor loadInBackground() {
        ContentResolver cr = getContext().getContentResolver();
        String selection = "edate != '' AND edate>=?";
        Uri eventsUri = Uri.withAppendedPath(MedcardProvider.eventUri, "0/0/0/0/0");
        // Only these columns are returned, so list adapters that read other columns cannot use
        // this cursor.
        String[] columns = new String[]{"Event._id", "eid", "name", "edate", "dpicture", "bpicture", "CNT", "CNT2"};
        String[] args = new String[]{timestamp};
        return cr.query(eventsUri, columns, selection, args, "edate");

    }
}
