/*
 * Saves a date picked for EventFormActivity, shows it as dd/MM/yyyy in editDateView, and updates
 * the start fields without losing the chosen time.
 */
package com.GarlaZo.medcard;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

class EventFormDateSetListener implements DatePickerDialog.OnDateSetListener {

    final EventFormActivity activity;

    EventFormDateSetListener(EventFormActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        try {
            activity.displayYear = year;
            // displayMonth is 1-based for the text parsed below, while startMonth keeps the
            // picker's 0-based month.
            activity.displayMonth = monthOfYear + 1;
            activity.displayDay = dayOfMonth;
            activity.startYear = year;
            activity.startMonth = monthOfYear;
            activity.startDay = dayOfMonth;


            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");

            // The round trip through sdf pads the day and month, so picker day 7 with month index
            // 2 shows "07/03/" followed by the year.
            Date newDate = sdf.parse(Integer.toString(activity.displayDay)+"/"+activity.displayMonth+"/"+activity.displayYear);

            activity.editDateView.setText(sdf.format(newDate));
            Calendar c = Calendar.getInstance();
            c.setTime(newDate);
            activity.startYear = c.get(Calendar.YEAR);
            activity.startMonth = c.get(Calendar.MONTH);
            activity.startDay = c.get(Calendar.DAY_OF_MONTH);
            // The parsed date has no time, so the earlier hour and minute are put back first and
            // the start keeps the time already chosen.
            c.set(Calendar.HOUR_OF_DAY, activity.startHour);
            c.set(Calendar.MINUTE, activity.startMinute);
            // For an hour from 0 to 23 and a minute from 0 to 59, these reads return the same
            // values that were just set.
            activity.startHour = c.get(Calendar.HOUR_OF_DAY);
            activity.startMinute = c.get(Calendar.MINUTE);

        } catch (ParseException e) {
            // On a ParseException the view keeps its old text, and the display and start fields
            // keep the raw picker values set above.
            e.printStackTrace();
        }
    }
}
