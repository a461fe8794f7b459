package com.GarlaZo.medcard;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * Holds three date bounds for an event query: the range from beginDate to endDate, and nowDate,
 * which reminder rows must come after.
 */
class EventRangeLoader extends android.support.v4.content.CursorLoader {
	
	String beginDate;
	String nowDate;
	String endDate;

	public EventRangeLoader(Context context, String beginDate, String endDate, String nowDate) {
		super(context);
		this.beginDate = beginDate;
		this.endDate = endDate;
		this.nowDate = nowDate;
	}

	@Override
	public Cursor loadInBackground() {
		return getContext().getContentResolver().query(
				Uri.withAppendedPath(MedcardProvider.eventUri, "0/0/0/0"),
				new String[] { "Event._id", "name", "edate", "dpicture", "bpicture", "cnt", "cnt2" },
				"?<=edate AND edate<?", 
				new String[] {beginDate, endDate, nowDate}, null);
	}

}
