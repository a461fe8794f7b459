/*
 * Adds a dose time to DrugActivity when a time is picked. It saves the hour and minute, builds a
 * zero-padded HH:mm string, inserts a drug-time row with id_drug "-1", and forces the times loader
 * to reload so the list shows the new row.
 */
package com.GarlaZo.medcard;

import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.widget.TimePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;

class DrugTimeSetListener implements TimePickerDialog.OnTimeSetListener {
    final DrugActivity activity;
    DrugTimeSetListener(DrugActivity activity){
        this.activity = activity;
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        try {
            // The row is added only when the picker is still shown; otherwise the call changes
            // nothing.
            if (view.isShown()) {
                activity.dialogHour = hourOfDay;
                activity.dialogMinute = minute;
                activity.timePickerHour = hourOfDay;
                activity.timePickerMinute = minute;
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                sdf.parse(activity.dialogHour+":"+activity.dialogMinute);

                String sHour;
                String sMinute;
                if (activity.dialogHour < 10)
                sHour = "0"+activity.dialogHour;
                else
                sHour = Integer.toString(activity.dialogHour);

                if (activity.dialogMinute < 10)
                sMinute = "0"+activity.dialogMinute;
                else
                sMinute = Integer.toString(activity.dialogMinute);

                ContentValues timeContentValues = new ContentValues();
                timeContentValues.put("ttime", sHour+":"+sMinute);
                // Rows inserted here carry id_drug "-1", which TimeDeleteClickListener turns into
                // "-2" rather than "-3".
                timeContentValues.put("id_drug","-1");
                activity.getContentResolver().insert(MedcardProvider.drugTimeUri, timeContentValues);

                // setDrugId changes the static id read by every TimesCursorLoader before forceLoad
                // runs the query again.
                TimesCursorLoader.setDrugId(activity.drugId);
                activity.getSupportLoaderManager().getLoader(activity.timesLoaderId).forceLoad();
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }
    }
}
