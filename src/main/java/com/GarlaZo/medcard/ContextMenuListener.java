/*
 * Contract for building a context menu for a given view.
 */
package com.GarlaZo.medcard;

import android.view.ContextMenu;
import android.view.View;

public interface ContextMenuListener {
    void onCreateContextMenu(ContextMenu menu, View view,ContextMenu.ContextMenuInfo contextMenuInfo);
}
