/*
 * Binds doctor rows from a cursor. Each view shows a localized name looked up by the row's _id and
 * an image from the drawable whose name is in the dpicture column. newView always inflates
 * doctor_item_spinner, whatever the theme.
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

public class DoctorAdapter extends SimpleCursorAdapter {
        /**
         * Shared by every instance and indexed by _id - 1, so _id 1 shows d01 and valid ids run
         * from 1 to 26; any other id throws ArrayIndexOutOfBoundsException.
         */
        public static Integer[] doctorNames = {
                        R.string.d01,
                        R.string.d02,
                        R.string.d03,
                        R.string.d04,
                        R.string.d05,
                        R.string.d06,
                        R.string.d07,
                        R.string.d08,
                        R.string.d09,
                        R.string.d10,
                        R.string.d11,
                        R.string.d12,
                        R.string.d13,
                        R.string.d14,
                        R.string.d15,
                        R.string.d16,
                        R.string.d17,
                        R.string.d18,
                        R.string.d19,
                        R.string.d20,
                        R.string.d21,
                        R.string.d22,
                        R.string.d23,
                        R.string.d24,
                        R.string.d25,
                        R.string.d26
        };


        public DoctorAdapter(Context context,
                        int layout,
                        Cursor c,
                        String[] from,
                        int[] to, int flags) {

                super(context, layout, c, from, to, flags);
        }

        @Override
        public void bindView(View v, Context context, Cursor cursor) {
                // dpicture must hold the bare name of a drawable resource in this package.
                int uriCol = cursor.getColumnIndex("dpicture");
                ImageView imageField = (ImageView) v.findViewById(R.id.doctorImage);
                TextView nameField = (TextView) v.findViewById(R.id.doctorName);
                nameField.setText(doctorNames[cursor.getInt(cursor.getColumnIndex("_id"))-1]);

                String uri = cursor.getString(uriCol);
                imageField.setImageURI(Uri.parse("android.resource://" + context.getPackageName() + "/drawable/" + uri));
        }

        @Override
        public View newView(Context context,
                        Cursor cursor,
                        ViewGroup parent) {
                LayoutInflater li = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflated without a parent; bindView supplies the name and image.
                return li.inflate(R.layout.doctor_item_spinner, null);

        }


}
