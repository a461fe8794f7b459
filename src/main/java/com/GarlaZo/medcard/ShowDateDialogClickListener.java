/*
 * Opens the note screen's managed dialog with id 0 when the attached view is clicked.
 */
package com.GarlaZo.medcard;

import android.view.View;

class ShowDateDialogClickListener implements View.OnClickListener {
    final NoteActivity activity;

    ShowDateDialogClickListener(NoteActivity noteActivity) {
        activity = noteActivity;
    }

    public void onClick(View v) {
        activity.showDialog(0);
    }
}
