/*
 * Receives the note screen's chosen time and writes it into NoteActivity's fields and its time
 * text view as HH:mm.
 */
package com.GarlaZo.medcard;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;

class NoteTimeSetListener implements TimePickerDialog.OnTimeSetListener {
    final NoteActivity activity;

    NoteTimeSetListener(NoteActivity noteActivity) {
        activity = noteActivity;
    }

    public void onTimeSet(TimePicker view, int hour,
                          int minute) {
        try {
            activity.initHour = hour;
            activity.initMinute = minute;
            activity.hour = hour;
            activity.minute = minute;
            SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
            // The parsed value is discarded. The text below is built by hand instead.
            timeFormat.parse(activity.initHour + ":" + activity.initMinute);
            // Single-digit values get a leading zero, so hour 9 and minute 5 display as "09:05"
            // while 14 and 30 stay "14:30".
            String hourText = activity.initHour < 10 ? "0" + activity.initHour : Integer.toString(activity.initHour);
            String minuteText = activity.initMinute < 10 ? "0" + activity.initMinute : Integer.toString(activity.initMinute);
            activity.timeText.setText(hourText + ":" + minuteText);

        } catch (ParseException e) {
            e.printStackTrace();
        }
    }
}
