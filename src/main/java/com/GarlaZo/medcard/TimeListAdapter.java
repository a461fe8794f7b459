/*
 * Lists a drug's dose times, each with a delete icon. It keeps the last bound cursor and the
 * activity so TimeDeleteClickListener can act on the tapped row.
 */
package com.GarlaZo.medcard;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

public class TimeListAdapter extends SimpleCursorAdapter {
	Context context;
	/**
	 * The cursor is set on each bindView call and stays null until the first row is bound.
	 */
	Cursor cursor = null;
	final DrugActivity activity;
    public TimeListAdapter(DrugActivity activity,Context context, int layout, Cursor c, String[] from, int[] to, int flags) {
        super(context, layout, c, from, to, flags);
        this.activity = activity;
        this.context = context;
    }

	public void bindView(View view, Context context, Cursor c) {
		cursor = c;
		TextView textView = (TextView) view.findViewById(R.id.timeText);
		// The padding spaces around the time are part of the displayed text.
		textView.setText("  "+c.getString(c.getColumnIndex("ttime"))+"   ");
		
		int pos = c.getPosition();
		ImageView delElement = (ImageView) view.findViewById(R.id.delTime);
		// The icon's tag is the cursor position, which TimeDeleteClickListener reads back as an
		// Integer. A new listener is attached each time a view is bound.
		delElement.setTag(pos);
		delElement.setOnClickListener(new TimeDeleteClickListener(this));
	

	}
	

	
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = null;
		// theme 1 is the white theme
		if (AppSettings.theme == 1){
			view = inflater.inflate(R.layout.item_time, null);
		} else {
			view = inflater.inflate(R.layout.item_time_black, null);
		}
		return view;
	}



}
