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
            activity.birthYear = year;
            activity.birthMonth = month + 1;
            activity.birthDay = day;

            activity.pickedBirthYear = year;
            activity.pickedBirthMonth = month;
            activity.pickedBirthDay = day;
            DateFormat format1 = new SimpleDateFormat("dd/MM/yyyy");
            Date date = format1.parse(new StringBuilder(String.valueOf(activity.birthDay)).append("/").append(activity.birthMonth).append("/")
                    .append(activity.birthYear).toString());
            activity.birthText.setText(format1.format(date));
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            activity.pickedBirthYear = calendar.get(Calendar.YEAR);
            activity.pickedBirthMonth = calendar.get(Calendar.MONTH);
            activity.pickedBirthDay = calendar.get(Calendar.DAY_OF_MONTH);

        } catch (ParseException e) {
            e.printStackTrace();
        }
    }
}
