/*
 * Receives the time picked in a time picker, saves the hour and minute into two pairs of fields on
 * the owning AnalyzesActivity, and shows the time as zero-padded HH:mm in its timeField.
 */
package com.GarlaZo.medcard;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;

class AnalyzesTimeSetListener implements TimePickerDialog.OnTimeSetListener {
    final AnalyzesActivity activity;
    AnalyzesTimeSetListener(AnalyzesActivity activity){
        this.activity = activity;
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        try {
            activity.initHour = hourOfDay;
            activity.initMinute = minute;
            activity.hour = hourOfDay;
            activity.minute = minute;
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
            // The parse result is not used. A ParseException skips the text update below but
            // leaves the four fields already set.
            sdf.parse(Integer.toString(activity.initHour)+":"+activity.initMinute);

            String sHour;
            String sMinute;
            // The hour and minute are padded separately, so 7 and 5 display as "07:05".
            if (activity.initHour < 10)
                sHour = "0"+activity.initHour;
            else
                sHour = Integer.toString(activity.initHour);

            if (activity.initMinute < 10)
                sMinute = "0"+activity.initMinute;
            else
                sMinute = Integer.toString(activity.initMinute);

            activity.timeField.setText(sHour + ":" + sMinute);

        } catch (ParseException e) {
            e.printStackTrace();
        }
    }
}
