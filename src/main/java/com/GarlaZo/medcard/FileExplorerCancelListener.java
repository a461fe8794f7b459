/*
 * Cancel button of the preview dialog: it closes the dialog and clears the preview so the old
 * picture does not show on the next open.
 */
package com.GarlaZo.medcard;

import android.view.View;

class FileExplorerCancelListener implements View.OnClickListener {

    final FileExplorer explorer;

    FileExplorerCancelListener(FileExplorer explorer) {
        this.explorer = explorer;
    }

    @Override
    public void onClick(View view) {
        explorer.dialog.dismiss();
        explorer.previewImage.setImageResource(android.R.color.transparent);
    }
}
