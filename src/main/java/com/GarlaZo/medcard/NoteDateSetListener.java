/*
 * Receives the note screen's chosen date and writes it into NoteActivity's fields and its date
 * text view.
 */
package com.GarlaZo.medcard;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

class NoteDateSetListener implements DatePickerDialog.OnDateSetListener {
    final NoteActivity activity;

    NoteDateSetListener(NoteActivity noteActivity) {
        activity = noteActivity;
    }

    public void onDateSet(DatePicker view, int year,
                          int month, int day) {
        try {
            activity.initYear = year;
            // The picker's month is zero-based. initMonth holds the one-based value used in the
            // text, while month keeps the picker's zero-based value.
            activity.initMonth = month + 1;
            activity.initDay = day;

            activity.year = year;
            activity.month = month;
            activity.day = day;
            DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
            // Parsing then formatting zero-pads the fields. For example, day 5 and picker month 2
            // give "5/3/yyyy", which is shown as "05/03/yyyy".
            Date date = dateFormat.parse(activity.initDay + "/" + activity.initMonth + "/" + activity.initYear);
            activity.dateText.setText(dateFormat.format(date));

        } catch (ParseException e) {
            e.printStackTrace();
        }
    }
}
