package com.GarlaZo.medcard;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import android.support.v4.content.CursorLoader;

public class TimesCursorLoader extends CursorLoader {
	/**
	 * eventId is static, so it is shared by every instance, and setEventId changes what all of
	 * them query.
	 */
	static int eventId;

    public TimesCursorLoader(Context context, int event_id) {
        super(context);
        eventId = event_id;
        
    }
    public static void setEventId(int event_id){
    	eventId = event_id;
    }
     
    @Override
    public Cursor loadInBackground() {
    	Cursor cursor = null;
    	// An id of -1 returns a null cursor without querying.
    	if (eventId != -1){
	    	Uri eventUri = Uri.withAppendedPath(MedcardProvider.drugTimeUri, String.valueOf(eventId));
	    	ContentResolver cr = getContext().getContentResolver();
	    	cursor = cr.query(eventUri, new String[]{BaseColumns._ID,"ttime","id_drug"}, null,null,null);
    	}
        return cursor;
    }
}
