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
        // Only a picker that is shown stores a time.
        Boolean changed = view.isShown();
        try {
            if (changed) {
                // dialogDay and dialogMonth hold the hour and the minute here.
                activity.dialogDay = hourOfDay;
                activity.dialogMonth = minute;
                activity.timePickerHour = hourOfDay;
                activity.timePickerMinute = minute;
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                // The parsed value is unused. A ParseException skips the insert below.
                sdf.parse(Integer.toString(activity.dialogDay)+":"+activity.dialogMonth);

                String sDay;
                String sMonth;
                // Each part is padded to two digits, e.g. 7 and 5 give "07:05".
                if (activity.dialogDay < 10)
                sDay = "0"+activity.dialogDay;
                else
                sDay = Integer.toString(activity.dialogDay);

                if (activity.dialogMonth < 10)
                sMonth = "0"+activity.dialogMonth;
                else
                sMonth = Integer.toString(activity.dialogMonth);

                ContentValues timeContentValues = new ContentValues();
                timeContentValues.put("ttime", sDay+":"+sMonth);
                // "-1" marks a row added in this form. TimeDeleteClickListener changes -1 to -2
                // and any other value to -3.
                timeContentValues.put("id_drug","-1");
                activity.getContentResolver().insert(MedcardProvider.drugTimeUri, timeContentValues);

                // TimesCursorLoader reads this static id, so it is set before the following call.
                TimesCursorLoader.setEventId(activity.drugId);
                activity.getSupportLoaderManager().getLoader(0).forceLoad();
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }
    }
}
