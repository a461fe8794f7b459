package com.GarlaZo.medcard;

import android.view.View;

/**
 * The "add indicator" label does what the add button does.
 */
class IndicatorLabelClickListener implements View.OnClickListener {
	final IndicatorListActivity activity;

	IndicatorLabelClickListener(IndicatorListActivity activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		new AddIndicatorClickListener(activity).onClick(view);
	}
}
