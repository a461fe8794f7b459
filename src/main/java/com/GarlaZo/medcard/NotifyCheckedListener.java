package com.GarlaZo.medcard;

import android.view.View;
import android.widget.CompoundButton;

/**
 * Ticking the reminder box shows the reminder date and time, filled from the notify fields as
 * dd/MM/yyyy and HH:mm, so saveEvent can parse them. Unticking clears and hides them.
 */
class NotifyCheckedListener implements CompoundButton.OnCheckedChangeListener {

    final EventFormActivity activity;

    NotifyCheckedListener(EventFormActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            activity.notifyDateView.setText(pad(activity.notifyDay) + "/" + pad(activity.notifyMonth + 1) + "/" + activity.notifyYear);
            activity.notifyTimeView.setText(pad(activity.notifyHour) + ":" + pad(activity.notifyMinute));
            activity.notifyDateLabel.setVisibility(View.VISIBLE);
            activity.notifyDateView.setVisibility(View.VISIBLE);
            activity.notifyTimeView.setVisibility(View.VISIBLE);
        } else {
            activity.notifyDateView.setText("");
            activity.notifyTimeView.setText("");
            activity.notifyDateLabel.setVisibility(View.INVISIBLE);
            activity.notifyDateView.setVisibility(View.INVISIBLE);
            activity.notifyTimeView.setVisibility(View.INVISIBLE);
        }
    }

    private static String pad(int value) {
        if (value < 10)
            return "0" + value;
        return Integer.toString(value);
    }
}
