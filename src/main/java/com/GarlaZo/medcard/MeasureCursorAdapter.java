package com.GarlaZo.medcard;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

/**
 * Shows the measured values of an analysis: name, value and unit. The delete image marks a row
 * as removed (id_sampling -2 or -3); AnalyzesActivity drops or restores marked rows on save or
 * cancel.
 */
public class MeasureCursorAdapter extends SimpleCursorAdapter implements View.OnClickListener {
	Context context;
	Cursor cursor = null;
	final AnalyzesActivity activity;

	public MeasureCursorAdapter(AnalyzesActivity activity, Context context, int layout, Cursor c, String[] from, int[] to, int flags) {
		super(context, layout, c, from, to, flags);
		this.activity = activity;
		this.context = context;
	}

	@Override
	public void bindView(View view, Context context, Cursor c) {
		cursor = c;
		String name = c.getString(c.getColumnIndex("name"));
		String unit = c.getString(c.getColumnIndex("unit"));
		// Names and units of the user's own analyses (type 35) are stored as typed; all others
		// are names of string resources.
		if (c.getInt(c.getColumnIndex("id_analysistype")) != 35) {
			name = activity.getStringByName(name);
			unit = activity.getStringByName(unit);
		}
		TextView textView = (TextView) view.findViewById(R.id.measureText);
		textView.setText(Html.fromHtml(name + ": " + c.getString(c.getColumnIndex("value")) + " " + unit));

		ImageView delElement = (ImageView) view.findViewById(R.id.measureDelete);
		delElement.setTag(c.getPosition());
		delElement.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		cursor.moveToPosition((Integer) view.getTag());
		String id_sampling = cursor.getString(cursor.getColumnIndex("id_sampling"));
		ContentValues cv = new ContentValues();
		// The row is only re-marked: "-1" becomes "-2" and any other value "-3".
		if (id_sampling.equals("-1"))
			cv.put("id_sampling", "-2");
		else
			cv.put("id_sampling", "-3");
		context.getContentResolver().update(MedcardProvider.measuredParameterUri, cv, "_id=?",
				new String[] {cursor.getString(cursor.getColumnIndex("_id"))});
		activity.getSupportLoaderManager().restartLoader(activity.loaderId, null, activity);
	}
}
