/*
 * Binds event rows to list items, choosing the text and marker icon from each row's flag column.
 * It inflates a white or black item layout depending on AppSettings.theme.
 */
package com.GarlaZo.medcard;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import android.support.v4.widget.SimpleCursorAdapter;

public class EventListAdapter extends SimpleCursorAdapter {
	
	/**
	 * flag only holds the value for the row being bound, and each bindView call overwrites it.
	 */
	int flag = 0;

    public EventListAdapter(Context context, int layout, Cursor c, String[] from, int[] to, int flags){
        super(context,layout,c,from,to,flags);
    }

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		ImageView pictureView = (ImageView)view.findViewById(R.id.ivImg);
		TextView nameView = (TextView)view.findViewById(R.id.tvText);

		nameView.setText(cursor.getString(cursor.getColumnIndex("name")));
		flag = cursor.getInt(cursor.getColumnIndex("flag"));
		// Flags 1 to 4 keep the name column text and differ only in icon. Flag 7 shows the
		// taking_pills text, and any other value, such as 0, 5 or 6, shows the periods text, both
		// with the cycle marker.
		if (flag == 2)
			pictureView.setImageResource(R.drawable.small_markernotif);
		else if (flag == 1)
			pictureView.setImageResource(R.drawable.small_markerevent);
		else if (flag == 3)
			pictureView.setImageResource(R.drawable.small_markerdrug);
		else if (flag == 4)
			pictureView.setImageResource(R.drawable.small_markeranaliz);
		else if (flag == 7){
			nameView.setText(R.string.taking_pills);
			pictureView.setImageResource(R.drawable.small_markercycle);
		} else {
			nameView.setText(R.string.periods);
			pictureView.setImageResource(R.drawable.small_markercycle);
		}
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// theme 1 is the white theme
		if (AppSettings.theme == 1){
			// Because the root is null, the item's top-level layout attributes are not applied,
			// unlike HelpAdapter, which passes parent with false.
			return inflater.inflate(R.layout.eventitem, null);
		} else {
			return inflater.inflate(R.layout.eventitem_black, null);
	    }
	}
}
