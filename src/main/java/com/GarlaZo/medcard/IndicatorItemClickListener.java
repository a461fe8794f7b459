/*
 * Passes the tapped row's _id to AddIndicatorClickListener, reusing its editing path for an
 * existing indicator.
 */
package com.GarlaZo.medcard;

import android.view.View;
import android.widget.AdapterView;

/**
 * A tap on an indicator opens it for editing.
 */
class IndicatorItemClickListener implements AdapterView.OnItemClickListener {
	final IndicatorListActivity activity;

	IndicatorItemClickListener(IndicatorListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		new AddIndicatorClickListener(activity, id).onClick(view);
	}
}
