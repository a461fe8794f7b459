/*
 * Receives the reminder date chosen in the picker and saves it in the form's notify fields, which
 * NotifyCheckedListener later reads to refill the text.
 */
package com.GarlaZo.medcard;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Stores the picked reminder date (month 0-based) and shows it as dd/MM/yyyy.
 */
class NotifyDateSetListener implements DatePickerDialog.OnDateSetListener {

    final EventFormActivity activity;

    NotifyDateSetListener(EventFormActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // The 0-based month is stored as given, so readers must add 1 for display.
        activity.notifyYear = year;
        activity.notifyMonth = monthOfYear;
        activity.notifyDay = dayOfMonth;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
            // Parsing and reformatting pads day and month, so day 5 with picker month 2 becomes
            // "5/3/…" and then "05/03/…".
            Date newDate = sdf.parse(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);
            activity.notifyDateView.setText(sdf.format(newDate));
        } catch (ParseException e) {
            // If parsing fails, the fields are already updated but the text is left unchanged.
            e.printStackTrace();
        }
    }
}
