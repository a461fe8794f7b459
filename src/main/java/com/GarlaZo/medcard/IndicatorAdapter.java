/*
 * Each row shows the indicator's name and unit and has a delete image. The image's tag carries the
 * row _id, so one shared click handler knows which indicator the activity's confirmation dialog
 * should remove.
 */
package com.GarlaZo.medcard;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

/**
 * Shows the user's own indicators as typed (name and unit). The delete image remembers the row
 * in pendingRemovalId and asks for confirmation (dialog 0).
 */
public class IndicatorAdapter extends SimpleCursorAdapter implements View.OnClickListener {
	final IndicatorListActivity activity;

	public IndicatorAdapter(IndicatorListActivity activity, Context context, int layout, Cursor c, String[] from, int[] to, int flags) {
		super(context, layout, c, from, to, flags);
		this.activity = activity;
	}

	@Override
	public void bindView(View view, Context context, Cursor c) {
		TextView textView = (TextView) view.findViewById(R.id.measureText);
		String unit = c.getString(c.getColumnIndex("unit"));
		// An empty unit leaves only the name: "X" with unit "" shows "X", and with unit "mg" it
		// shows "X, mg".
		textView.setText(c.getString(c.getColumnIndex("name")) + (unit.equals("") ? "" : ", " + unit));
		ImageView delElement = (ImageView) view.findViewById(R.id.measureDelete);
		delElement.setTag(c.getString(c.getColumnIndex("_id")));
		delElement.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// The dialog reads pendingRemovalId later, so the field must be set before showDialog is
		// called.
		activity.pendingRemovalId = (String) view.getTag();
		activity.showDialog(0);
	}
}
