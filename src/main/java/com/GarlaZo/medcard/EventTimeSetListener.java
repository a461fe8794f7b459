/*
 * Handles the time picked in the event form: the chosen hour and minute go into both the display
 * and the start fields of EventFormActivity, and then into its time text view, each padded to two
 * digits.
 */
package com.GarlaZo.medcard;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

/**
 * Stores the picked event time and shows it as HH:mm.
 */
class EventTimeSetListener implements TimePickerDialog.OnTimeSetListener {

    final EventFormActivity activity;

    EventTimeSetListener(EventFormActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        activity.displayHour = hourOfDay;
        activity.displayMinute = minute;
        activity.startHour = hourOfDay;
        activity.startMinute = minute;
        String sHour;
        String sMinute;
        // Values below 10 get a leading zero, so hour 9 and minute 5 show as "09:05".
        if (hourOfDay < 10)
            sHour = "0" + hourOfDay;
        else
            sHour = Integer.toString(hourOfDay);
        if (minute < 10)
            sMinute = "0" + minute;
        else
            sMinute = Integer.toString(minute);
        activity.editTimeView.setText(sHour + ":" + sMinute);
    }
}
