/*
 * Turns a date picked in a DatePickerDialog into AnalyzesActivity's date fields and shows it,
 * zero-padded, in the activity's date field.
 */
package com.GarlaZo.medcard;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

class AnalyzesDateListener implements DatePickerDialog.OnDateSetListener {
	
	final AnalyzesActivity activity;
	
	AnalyzesDateListener(AnalyzesActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onDateSet(DatePicker datePicker, int year, int month, int day) {
		try {
			activity.initYear = year;
			// initMonth is one-based to suit the dd/MM/yyyy text, while month keeps the picker's
			// zero-based index.
			activity.initMonth = month+1;
			activity.initDay = day;
			activity.year = year;
			activity.month = month;
			activity.day = day;
			DateFormat format = new SimpleDateFormat("dd/MM/yyyy");
			// Day 5 and month index 2 build "5/3/" plus the year, which formats back as "05/03/"
			// plus the year; if parsing fails, the fields set above stay set.
			Date parseDate = format.parse(activity.initDay + "/"
					+ activity.initMonth + "/" + activity.initYear);
			activity.dateField.setText(format.format(parseDate));
			Calendar cal = Calendar.getInstance();
			cal.setTime(parseDate);
			activity.year = cal.get(Calendar.YEAR);
			activity.month = cal.get(Calendar.MONTH);
			activity.day = cal.get(Calendar.DAY_OF_MONTH);
			activity.hour = cal.get(Calendar.HOUR_OF_DAY);
			activity.minute = cal.get(Calendar.MINUTE);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
	}

}
