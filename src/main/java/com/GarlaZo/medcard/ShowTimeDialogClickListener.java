/*
 * Opens the note screen's managed dialog with id 1 when the attached view is clicked.
 */
package com.GarlaZo.medcard;

import android.view.View;

class ShowTimeDialogClickListener implements View.OnClickListener {
    final NoteActivity activity;

    ShowTimeDialogClickListener(NoteActivity noteActivity) {
        activity = noteActivity;
    }

    public void onClick(View v) {
        activity.showDialog(1);
    }
}
