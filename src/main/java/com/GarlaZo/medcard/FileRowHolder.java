/*
 * Keeps a file row's label and preview views so getView can skip repeated findViewById lookups.
 */
package com.GarlaZo.medcard;

import android.widget.ImageView;
import android.widget.TextView;

class FileRowHolder {
    final FileListAdapter adapter;
    TextView label;
    ImageView preview;

    FileRowHolder(FileListAdapter adapter) {
        this.adapter = adapter;
    }
}
