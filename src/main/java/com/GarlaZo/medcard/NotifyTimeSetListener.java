/*
 * Receives the reminder time chosen in the picker and saves it in the form's notify fields.
 */
package com.GarlaZo.medcard;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

/**
 * Stores the picked reminder time and shows it as HH:mm.
 */
class NotifyTimeSetListener implements TimePickerDialog.OnTimeSetListener {

    final EventFormActivity activity;

    NotifyTimeSetListener(EventFormActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        // Stored so NotifyCheckedListener can rebuild the same text when the box is ticked again.
        activity.notifyHour = hourOfDay;
        activity.notifyMinute = minute;
        String sHour;
        String sMinute;
        // Each part is padded to two digits, so 9 and 5 give "09:05", the HH:mm form that
        // saveEvent parses.
        if (hourOfDay < 10)
            sHour = "0" + hourOfDay;
        else
            sHour = Integer.toString(hourOfDay);
        if (minute < 10)
            sMinute = "0" + minute;
        else
            sMinute = Integer.toString(minute);
        activity.notifyTimeView.setText(sHour + ":" + sMinute);
    }
}
