/*
 * Cancels the dialog, then re-runs MainActivity.handleEventAction with the statically stored menu
 * item, item id and item type. It then force-reloads loaders 1 and 2 so the lists pick up the
 * change. getLoader returns null for an id that was never started, so both loaders must already
 * exist.
 */
package com.GarlaZo.medcard;

import android.content.DialogInterface;

class RefreshClickListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    RefreshClickListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
        MainActivity.handleEventAction(activity.getApplicationContext(), MainActivity.selectedMenuItemId,
                MainActivity.selectedItemId, MainActivity.selectedItemType);
        activity.getSupportLoaderManager().getLoader(1).forceLoad();
        activity.getSupportLoaderManager().getLoader(2).forceLoad();
    }
}
