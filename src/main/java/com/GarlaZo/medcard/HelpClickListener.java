/*
 * Opens HelpActivity from the calendar screen, started for a result under request code 1.
 */
package com.GarlaZo.medcard;

import android.content.Intent;
import android.view.View;

class HelpClickListener implements View.OnClickListener {
	
	final CalendarActivity activity;

	HelpClickListener(CalendarActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view) {
    	activity.startActivityForResult(new Intent(activity, HelpActivity.class), 1);
    	
	}
}
