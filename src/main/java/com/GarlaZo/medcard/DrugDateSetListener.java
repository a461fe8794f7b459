/*
 * Saves a date picked for DrugActivity and shows it in dateView in dd/MM/yy form.
 */
package com.GarlaZo.medcard;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

class DrugDateSetListener implements DatePickerDialog.OnDateSetListener {
    final DrugActivity activity;
    DrugDateSetListener(DrugActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        try {
            activity.pickerYear = year;
            // pickerMonth is 1-based for the text parsed below, while initMonth keeps the picker's
            // 0-based month as Calendar uses it. DrugSaveTask adds 1 back when it builds its date
            // string.
            activity.pickerMonth = monthOfYear + 1;
            activity.pickerDay = dayOfMonth;
            activity.initYear = year;
            activity.initMonth = monthOfYear;
            activity.initDay = dayOfMonth;


            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
            SimpleDateFormat shortSdf = new SimpleDateFormat("dd/MM/yy");
            // For day 5 and picker month 2, the parsed text is "5/3/" plus the year, and shortSdf
            // shows "05/03/" followed by the year's last two digits.
            Date newDate = sdf.parse(Integer.toString(activity.pickerDay) + "/" + activity.pickerMonth + "/" + activity.pickerYear);

            activity.dateView.setText(shortSdf.format(newDate));
            Calendar c = Calendar.getInstance();
            c.setTime(newDate);
            // The init fields are read back from the parsed date, so later steps see the same
            // values as the picker when parsing succeeds.
            activity.initYear = c.get(Calendar.YEAR);
            activity.initMonth = c.get(Calendar.MONTH);
            activity.initDay = c.get(Calendar.DAY_OF_MONTH);

        } catch (ParseException e) {
            e.printStackTrace();
        }

    }
}
