package com.GarlaZo.medcard;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Shows the picked begin date as dd/MM/yyyy and ticks the begin box, so the criterion counts.
 */
class SearchBeginDateListener implements DatePickerDialog.OnDateSetListener {

	final SearchFormActivity activity;

	SearchBeginDateListener(SearchFormActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		try {
			activity.year = year;
			// The picker month is 0-based, the text is 1-based.
			activity.month = monthOfYear + 1;
			activity.day = dayOfMonth;
			SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
			Date newDate = sdf.parse(activity.day + "/" + activity.month + "/" + activity.year);
			activity.beginCheckBox.setChecked(true);
			activity.beginDateField.setText(sdf.format(newDate));
			// A date without a time searches from the start of that day.
			if (activity.beginTimeField.getText().toString().equals("__:__"))
				activity.beginTimeField.setText("00:00");
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}
}
