/*
 * Confirm button of the preview dialog: it closes the dialog, clears the preview, and finishes the
 * explorer with RESULT_OK. It returns the chosen file's folder as "path" and its name as
 * "filename".
 */
package com.GarlaZo.medcard;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

class FileExplorerConfirmListener implements View.OnClickListener {

    final FileExplorer explorer;

    FileExplorerConfirmListener(FileExplorer explorer) {
        this.explorer = explorer;
    }

    @Override
    public void onClick(View view) {
        explorer.dialog.dismiss();
        explorer.previewImage.setImageResource(android.R.color.transparent);
        Intent returnIntent = new Intent();
        // selectedFile must already be set when this button is pressed.
        returnIntent.putExtra("path", explorer.selectedFile.getParent());
        returnIntent.putExtra("filename", explorer.selectedFile.getName());
        explorer.setResult(Activity.RESULT_OK, returnIntent);
        explorer.finish();
    }
}
