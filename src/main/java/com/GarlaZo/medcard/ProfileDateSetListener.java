/*
 * Receives the profile's chosen birth date and writes it to the birth fields and the birth text
 * view as dd/MM/yyyy.
 */
package com.GarlaZo.medcard;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

class ProfileDateSetListener implements DatePickerDialog.OnDateSetListener {
    final ProfileActivity activity;

    ProfileDateSetListener(ProfileActivity profileActivity) {
        activity = profileActivity;
    }

    public void onDateSet(DatePicker view, int year,
                          int month, int day) {
        try {
            activity.initialYear = year;
            // initialMonth is one-based for the text. birthMonth keeps the picker's zero-based
            // month.
            activity.initialMonth = month + 1;
            activity.initialDay = day;

            activity.birthYear = year;
            activity.birthMonth = month;
            activity.birthDay = day;
            DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
            // Day 5 and picker month 2 give "5/3/yyyy", which is displayed as "05/03/yyyy".
            Date date = dateFormat.parse(activity.initialDay + "/" + activity.initialMonth + "/"
                    + activity.initialYear);
            activity.birthText.setText(dateFormat.format(date));
            // The birth fields are re-read from the parsed date. Calendar.MONTH is zero-based, so
            // birthMonth stays in the picker's 0 to 11 range after this step.
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            activity.birthYear = calendar.get(Calendar.YEAR);
            activity.birthMonth = calendar.get(Calendar.MONTH);
            activity.birthDay = calendar.get(Calendar.DAY_OF_MONTH);

        } catch (ParseException e) {
            e.printStackTrace();
        }
    }
}
