package com.GarlaZo.medcard;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * Holds three date bounds for an event query, given in the order begin, middle, end.
 */
class EventRangeLoader extends android.support.v4.content.CursorLoader {
	
	String beginDate;
	String endDate;
	String middleDate;

	public EventRangeLoader(Context context, String beginDate, String middleDate, String endDate) {
		super(context);
		this.beginDate = beginDate;
		this.middleDate = middleDate;
		this.endDate = endDate;
	}

	@Override
	public Cursor loadInBackground() {
		return getContext().getContentResolver().query(
				Uri.withAppendedPath(MedcardProvider.eventUri, "0/0/0/0"),
				new String[] { "Event._id", "name", "edate", "dpicture", "bpicture", "cnt", "cnt2" },
				"?<=edate AND edate<?", 
				new String[] {beginDate, middleDate, endDate}, null);
	}

}
