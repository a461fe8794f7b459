package com.GarlaZo.medcard;

import android.view.View;

/**
 * Mails the event's name, description and photos to the profile's doctor address. The purchase or
 * trial check is done by sendEmail.
 */
class SendMailClickListener implements View.OnClickListener {

    final EventFormActivity activity;

    SendMailClickListener(EventFormActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        EventFormActivity.sendEmail(activity, activity.getApplicationContext(),
                activity.nameEdit.getText().toString(),
                activity.descriptionEdit.getText().toString(), activity.eventId);
    }
}
