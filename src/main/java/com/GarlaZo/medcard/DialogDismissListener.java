/*
 * Dialog button handler that changes no state, so a press has only the dialog's own default
 * effect.
 */
package com.GarlaZo.medcard;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnClickListener {

    final FileExplorer explorer;

    DialogDismissListener(FileExplorer explorer) {
        this.explorer = explorer;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ;
    }
}
