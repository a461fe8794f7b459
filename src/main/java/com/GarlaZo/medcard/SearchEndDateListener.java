package com.GarlaZo.medcard;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Shows the picked end date as dd/MM/yyyy and ticks the end box, so the criterion counts.
 */
class SearchEndDateListener implements DatePickerDialog.OnDateSetListener {

	final SearchFormActivity activity;

	SearchEndDateListener(SearchFormActivity activity) {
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
			activity.endCheckBox.setChecked(true);
			activity.endDateField.setText(sdf.format(newDate));
			// A date without a time searches up to the end of that day.
			if (activity.endTimeField.getText().toString().equals("__:__"))
				activity.endTimeField.setText("23:59");
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}
}
