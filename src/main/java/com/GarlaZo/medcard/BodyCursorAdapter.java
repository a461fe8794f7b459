/*
 * Fills each spinner row of a body part list with a text from the bodyNames table and an image
 * found by the resource name in the row. newView supplies the row layout and bindView fills its
 * two views, so the from/to columns given to the constructor are not bound by this bindView.
 */
package com.GarlaZo.medcard;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

/**
 * Cursor adapter for body part rows. The name comes from bodyNames by _id, and the picture from
 * the drawable named in bpicture.
 */
public class BodyCursorAdapter extends SimpleCursorAdapter {
        /**
         * Indexed by _id - 1: _id 1 shows b01, and _id must lie in 1..12.
         */
        public static Integer[] bodyNames = {
                        R.string.b01,
                        R.string.b02,
                        R.string.b03,
                        R.string.b04,
                        R.string.b05,
                        R.string.b06,
                        R.string.b07,
                        R.string.b08,
                        R.string.b09,
                        R.string.b10,
                        R.string.b11,
                        R.string.b12
        };

        /**
         * Hands every argument on to SimpleCursorAdapter unchanged.
         */
        public BodyCursorAdapter(Context context,
                        int layout,
                        Cursor c,
                        String[] from,
                        int[] to, int flags) {

                super(context, layout, c, from, to, flags);
        }

        @Override
        public void bindView(View v, Context context, Cursor cursor) {
                ImageView imageField = (ImageView) v.findViewById(R.id.bodyImage);
                TextView nameField = (TextView) v.findViewById(R.id.bodyName);
                // The cursor must carry an _id column; an _id outside 1..12 throws
                // ArrayIndexOutOfBoundsException, e.g. _id 13 reads index 12 of a 12-entry array.
                nameField.setText(bodyNames[cursor.getInt(cursor.getColumnIndex("_id"))-1]);

                String uri = cursor.getString(cursor.getColumnIndex("bpicture"));
                imageField.setImageURI(Uri.parse("android.resource://" + context.getPackageName() + "/drawable/" + uri));
        }

        @Override
        public View newView(Context context,
                        Cursor cursor,
                        ViewGroup parent) {
                LayoutInflater li = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Ignores the layout id passed to the constructor and always inflates
                // body_item_spinner with no parent, so bindView finds bodyImage and bodyName in
                // it.
                return li.inflate(R.layout.body_item_spinner, null);
        }
}
