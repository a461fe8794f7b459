/*
 * Supplies help rows for a DropboxActivity list. Each row shows the text at its position, and the
 * first three positions also get a fixed picture.
 */
package com.GarlaZo.medcard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class HelpAdapter extends BaseAdapter {
	/**
	 * getView casts each element to CharSequence, so an element of any other type throws
	 * ClassCastException.
	 */
	ArrayList items;
	LayoutInflater inflater;
	Context context;
	
	final DropboxActivity activity;
	HelpAdapter(DropboxActivity activity, Context context, ArrayList items){
		this.activity = activity;
		this.context = context;
		this.items = items;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// A recycled convertView is reused as it is, so a theme change shows only on newly
		// inflated rows.
		if (view == null){
			// theme 1 is the white theme
			if (AppSettings.theme == 1){
				view = inflater.inflate(R.layout.item_help, parent, false);
			} else {
				view = inflater.inflate(R.layout.item_help_black, parent, false);
			}
		}
		TextView helpText = (TextView) view.findViewById(R.id.helpText);
		helpText.setText((CharSequence) items.get(position));
		ImageView helpImg = (ImageView) view.findViewById(R.id.helpImg);
		
		// Position 0 shows e07, 1 shows drop1 and 2 shows drop2, and no other position sets an
		// image.
		if (position == 0)
			helpImg.setImageResource(R.drawable.e07);
		if (position == 1)
			helpImg.setImageResource(R.drawable.drop1);
		if (position == 2)
			helpImg.setImageResource(R.drawable.drop2);
		
		return view;
	}

}
