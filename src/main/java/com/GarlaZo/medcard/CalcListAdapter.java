package com.GarlaZo.medcard;

import android.content.Context;
import android.database.Cursor;
import android.text.Html;
import android.view.View;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

/**
 * List of the calculator formulas. The formula chosen in the spinner (CalcActivity.itemId) shows
 * its result with the unit, or "-" when the result could not be computed (-1).
 */
public class CalcListAdapter extends SimpleCursorAdapter {
	final CalcActivity activity;

	public CalcListAdapter(CalcActivity activity, Context context, int layout, Cursor c, String[] from, int[] to, int flags, float lastResult) {
		super(context, layout, c, from, to, flags);
		this.activity = activity;
	}

	@Override
	public void bindView(View view, Context context, Cursor c) {
		TextView textView = (TextView) view.findViewById(R.id.calcText);
		String text = activity.stringByName(c.getString(c.getColumnIndex("name")));
		if (c.getInt(c.getColumnIndex("_id")) == CalcActivity.itemId) {
			if (activity.result == -1) {
				text += ": -";
			} else {
				text += ": " + String.format("%.2f", activity.result) + " " + activity.stringByName(activity.resultUnit);
			}
		}
		textView.setText(Html.fromHtml(text));
	}
}
