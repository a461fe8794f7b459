/*
 * Binds category rows from a cursor for the category spinner, the same way as the add-screen
 * adapter. Each row shows a localized name picked by its _id and an image from the drawable named
 * in cpicture. newView chooses the spinner2 layout or its black variant from AppSettings.theme.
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

public class CategorySpinnerAdapter extends SimpleCursorAdapter {
        /**
         * Indexed by _id - 1, so _id 1 shows c00. With c10 absent from the 25 entries, _id 11
         * shows c11, and ids outside 1 to 25 throw ArrayIndexOutOfBoundsException.
         */
        private Integer[] categoryNames = {
                        R.string.c00,
                        R.string.c01,
                        R.string.c02,
                        R.string.c03,
                        R.string.c04,
                        R.string.c05,
                        R.string.c06,
                        R.string.c07,
                        R.string.c08,
                        R.string.c09,
                        R.string.c11,
                        R.string.c12,
                        R.string.c13,
                        R.string.c14,
                        R.string.c15,
                        R.string.c16,
                        R.string.c17,
                        R.string.c18,
                        R.string.c19,
                        R.string.c20,
                        R.string.c21,
                        R.string.c22,
                        R.string.c23,
                        R.string.c24,
                        R.string.c25
        };
        String tag;
        public CategorySpinnerAdapter(Context context,
                        int layout,
                        Cursor c,
                        String[] from,
                        int[] to, int flags, String tag) {

                super(context, layout, c, from, to, flags);
                this.tag = tag;
        }

        @Override
        public void bindView(View v, Context context, Cursor cursor) {
                // cpicture must name a drawable resource in this package.
                int uriCol = cursor.getColumnIndex("cpicture");
                ImageView categoryImage = (ImageView) v.findViewById(R.id.categoryImage);
                TextView categoryName = (TextView) v.findViewById(R.id.categoryName);
                categoryName.setText(categoryNames[cursor.getInt(cursor.getColumnIndex("_id"))-1]);
                String uri = cursor.getString(uriCol);
                categoryImage.setImageURI(Uri.parse("android.resource://" + context.getPackageName() + "/drawable/" + uri));
        }

        @Override
        public View newView(Context context,
                        Cursor cursor,
                        ViewGroup parent) {
                LayoutInflater li = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View v;
                // Theme 1 uses category_item_spinner2; any other value uses the black variant.
                if(AppSettings.theme == 1)
                        v = li.inflate(R.layout.category_item_spinner2, null);
                else
                        v = li.inflate(R.layout.category_item_spinner2_black, null);
               return v;
        }
}
