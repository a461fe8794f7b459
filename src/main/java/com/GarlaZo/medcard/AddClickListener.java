package com.GarlaZo.medcard;

import android.content.Intent;
import android.view.View;

/**
 * Opens FileExplorer to pick an image file. It returns "path" and "filename" with request code
 * 1900.
 */
class AddClickListener implements View.OnClickListener {

    final EventFormActivity activity;

    AddClickListener(EventFormActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity, FileExplorer.class);
        activity.startActivityForResult(intent, 1900);
    }
}
