package com.GarlaZo.medcard;

import android.content.Context;
import android.text.Html;
import android.widget.SimpleCursorAdapter;
import android.database.Cursor;
import android.widget.TextView;

/**
 * Spinner adapter for rows whose shown column holds the name of a string resource (calculator
 * formulas, analysis types). The text is looked up in the given package.
 */
public class CategoryCursorAdapter extends SimpleCursorAdapter {
	String resourcePackage;

	public CategoryCursorAdapter(Context context, int layout, Cursor c, String[] from,
			int[] to, int flags, String resPackage) {
		super(context, layout, c, from, to, flags);
		this.resourcePackage = resPackage;
	}

	@Override
	public void setViewText(TextView v, String text) {
		Context context = v.getContext();
		int resId = context.getResources().getIdentifier(text, "string", resourcePackage);
		v.setText(Html.fromHtml(context.getString(resId)));
	}
}
