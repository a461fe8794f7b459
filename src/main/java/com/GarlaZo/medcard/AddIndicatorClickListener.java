package com.GarlaZo.medcard;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;

/**
 * Opens the form of one of the user's own indicators (analysis type 35): name, unit and the
 * normal range. With indicatorId -1 the form adds a new indicator, otherwise it edits that one.
 */
class AddIndicatorClickListener implements View.OnClickListener, DialogInterface.OnClickListener {
	final IndicatorListActivity activity;
	final long indicatorId;
	View form;

	AddIndicatorClickListener(IndicatorListActivity activity) {
		this(activity, -1);
	}

	AddIndicatorClickListener(IndicatorListActivity activity, long indicatorId) {
		this.activity = activity;
		this.indicatorId = indicatorId;
	}

	public void onClick(View view) {
		form = activity.getLayoutInflater().inflate(R.layout.dialog_indicator, null);
		if (indicatorId != -1) {
			Cursor cursor = activity.getContentResolver().query(MedcardProvider.parameterUri,
					new String[] {"name", "unit", "lowvalue", "highvalue"}, "_id=?",
					new String[] {String.valueOf(indicatorId)}, null);
			if (cursor.moveToFirst()) {
				((EditText) form.findViewById(R.id.indicator_name)).setText(cursor.getString(0));
				((EditText) form.findViewById(R.id.indicator_unit)).setText(cursor.getString(1));
				// A negative bound means no bound and leaves the field empty.
				if (cursor.getFloat(2) >= 0)
					((EditText) form.findViewById(R.id.indicator_low)).setText(cursor.getString(2));
				if (cursor.getFloat(3) >= 0)
					((EditText) form.findViewById(R.id.indicator_high)).setText(cursor.getString(3));
			}
			cursor.close();
		}
		AlertDialog.Builder builder;
		if (AppSettings.theme == 1) {
			builder = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT);
		} else {
			builder = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_DARK);
		}
		builder.setTitle(R.string.my_indicator)
			.setView(form)
			.setPositiveButton(R.string.save, this)
			.setNegativeButton(R.string.cancel, null)
			.show();
	}

	/**
	 * Saves the form. Rows of type 35 have no sex, smoking or age band (0), so every profile sees
	 * them.
	 */
	public void onClick(DialogInterface dialog, int which) {
		String name = ((EditText) form.findViewById(R.id.indicator_name)).getText().toString().trim();
		if (name.equals(""))
			return;
		ContentValues cv = new ContentValues();
		cv.put("name", name);
		cv.put("unit", ((EditText) form.findViewById(R.id.indicator_unit)).getText().toString().trim());
		cv.put("lowvalue", bound(R.id.indicator_low));
		cv.put("highvalue", bound(R.id.indicator_high));
		if (indicatorId == -1) {
			cv.put("id_analysistype", 35);
			cv.put("sex", 0);
			cv.put("smoke", 0);
			cv.put("lage", 0);
			cv.put("hage", 0);
			activity.getContentResolver().insert(MedcardProvider.parameterUri, cv);
		} else {
			activity.getContentResolver().update(MedcardProvider.parameterUri, cv, "_id=?",
					new String[] {String.valueOf(indicatorId)});
		}
		activity.getSupportLoaderManager().restartLoader(activity.defaultLoaderId, null, activity);
	}

	/**
	 * The number typed in a range field, or -1 (no bound) when there is none.
	 */
	private float bound(int fieldId) {
		try {
			return Float.parseFloat(((EditText) form.findViewById(fieldId)).getText().toString());
		} catch (NumberFormatException e) {
			return -1;
		}
	}
}
