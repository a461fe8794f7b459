/*
 * Loads the _id, ttime and id_drug columns of one drug's time rows through the content provider.
 */
package com.GarlaZo.medcard;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import android.support.v4.content.CursorLoader;

public class TimesCursorLoader extends CursorLoader {
	/**
	 * drugId is static, so it is shared by every instance, and setDrugId changes what all of
	 * them query.
	 */
	static int drugId;

    public TimesCursorLoader(Context context, int drugId) {
        super(context);
        TimesCursorLoader.drugId = drugId;
        
    }
    public static void setDrugId(int drugId){
    	TimesCursorLoader.drugId = drugId;
    }
     
    @Override
    public Cursor loadInBackground() {
    	Cursor cursor = null;
    	// A drugId of -1 makes loadInBackground return null without querying.
    	if (drugId != -1){
	    	// The id is appended directly, so 7 queries drugTimeUri/7, unlike the "0/0/" form the
	    	// save and cancel tasks use.
	    	Uri timesUri = Uri.withAppendedPath(MedcardProvider.drugTimeUri, String.valueOf(drugId));
	    	ContentResolver cr = getContext().getContentResolver();
	    	cursor = cr.query(timesUri, new String[]{BaseColumns._ID,"ttime","id_drug"}, null,null,null);
    	}
        return cursor;
    }
}
