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
            SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
            dateFormat.parse(new StringBuilder(String.valueOf(activity.initHour)).append(":").append(activity.initMinute).toString());
            String str = activity.initHour < 10 ? "0" + activity.initHour : Integer.toString(activity.initHour);
            String str1 = activity.initMinute < 10 ? "0" + activity.initMinute : Integer.toString(activity.initMinute);
            activity.timeText.setText(new StringBuilder(String.valueOf(str)).append(":").append(str1).toString());

        } catch (ParseException e) {
            e.printStackTrace();
        }
    }
}
