/*
 * Binds event cursor rows into compact list items and picks the light or dark small layout by
 * AppSettings.theme. Each row shows the event name, the time part of its edate, a doctor image,
 * and attachment markers from the cnt and cnt2 counts. A picture and a marker icon are chosen by
 * the row's flag. Flags 1 to 4 use fixed pictures. Flag 7 and every flag not otherwise matched
 * replace the name with a fixed string and build both images from the bpicture and dpicture
 * columns with name prefixes.
 */
package com.GarlaZo.medcard;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SmallEventCursorAdapter extends SimpleCursorAdapter {

    /**
     * Shared across rows; each stream opened in bindView is closed on the next line, and none is
     * read.
     */
    InputStream imageStream = null;

    public SmallEventCursorAdapter(Context context, int layout, Cursor c, String[] from, int[] to, int flags) {
        super(context, layout, c, from, to, flags);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ImageView markerIcon = (ImageView) view.findViewById(R.id.event1ImgSmall);
        ImageView pictureIcon = (ImageView) view.findViewById(R.id.event2ImgSmall);
        ImageView doctImg = (ImageView) view.findViewById(R.id.doctImgSmall);
        ImageView clipImg = (ImageView) view.findViewById(R.id.clipImgSmall);
        ImageView clipImg2 = (ImageView) view.findViewById(R.id.clipImgSmall2);
        LinearLayout all_view = (LinearLayout) view.findViewById(R.id.llSmall);
        TextView eventText = (TextView) view.findViewById(R.id.eventTextSmall);
        // The name column sets the text first; flag 7 and the final fallback branch later
        // overwrite it with a fixed string.
        eventText.setText(cursor.getString(cursor.getColumnIndex("name")));
        String eventDateStr = cursor.getString(cursor.getColumnIndex("edate"));
        // Only the HH:mm part of edate is shown, so a stored value ending in 14:30 displays as
        // 14:30. A parse failure leaves the recycled view's old time in place.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
        try {
            Date date = dateFormat.parse(eventDateStr);
            TextView dateText = (TextView) view.findViewById(R.id.dateTextSmall);
            dateText.setText(timeFormat.format(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String doctPhoto = cursor.getString(cursor.getColumnIndex("dpicture"));
        // small_ is put in front of the stored name to form the drawable name, so dpicture must
        // name a drawable that exists with that prefix.
        Uri selectedImage = Uri.parse("android.resource://"+context.getPackageName() +"/drawable/small_"+doctPhoto);
        doctImg.setImageURI(selectedImage);
        // The stream is opened and closed without being read; an IOException, such as for a
        // missing drawable, is swallowed and binding carries on.
        try {
            imageStream = context.getContentResolver().openInputStream(selectedImage);
            imageStream.close();
        } catch (IOException e) {};
        try {
            imageStream = context.getContentResolver().openInputStream(selectedImage);
            imageStream.close();
        } catch (IOException e) {};
        // A positive count shows the clip icon. Zero or less paints a color that matches the
        // theme, so a recycled row loses the previous row's icon.
        int files = cursor.getInt(cursor.getColumnIndex("cnt"));
        if (files>0)
            clipImg.setImageResource(R.drawable.small_t03);
        else {
            if (AppSettings.theme == 1) {
                clipImg.setImageResource(R.color.white);
            }
            else {
                clipImg.setImageResource(R.color.dark_black);
            }
        }
        // Same rule for the second marker, driven by cnt2: a positive count shows small_t02, and
        // otherwise the theme color is used.
        int voices = cursor.getInt(cursor.getColumnIndex("cnt2"));
        if (voices>0)
            clipImg2.setImageResource(R.drawable.small_t02);
        else {
            if (AppSettings.theme == 1) {
                clipImg2.setImageResource(R.color.white);
            }
            else {
                clipImg2.setImageResource(R.color.dark_black);
            }
        }

        // The flag picks the picture and marker. Flags 1, 2, 3 and 4 each have a fixed drawable, 7
        // is built from the row's columns, and any other value, 5 and 6 included, falls to the
        // last branch.
        int eventFlag = cursor.getInt(cursor.getColumnIndex("flag"));
        // Flag 2 shows small_m08 with the notification marker.
        if (eventFlag==2) {
            Uri selectedImage2 = Uri.parse("android.resource://"+context.getPackageName() +"/drawable/small_m08");
            pictureIcon.setImageURI(selectedImage2);
            try {
                imageStream = context.getContentResolver().openInputStream(selectedImage2);
                imageStream.close();
            } catch (IOException e) {};
            markerIcon.setImageResource(R.drawable.markernotif);
        }
        else if (eventFlag==1) {
            Uri selectedImage2 = Uri.parse("android.resource://"+context.getPackageName() +"/drawable/small_m07");
            pictureIcon.setImageURI(selectedImage2);
            try {
                imageStream = context.getContentResolver().openInputStream(selectedImage2);
                imageStream.close();
            } catch (IOException e) {};
            markerIcon.setImageResource(R.drawable.markerevent);
        }
        else  if (eventFlag==3) {
            Uri selectedImage2 = Uri.parse("android.resource://"+context.getPackageName() +"/drawable/small_t05");
            pictureIcon.setImageURI(selectedImage2);
            try {
                imageStream = context.getContentResolver().openInputStream(selectedImage2);
                imageStream.close();
            } catch (IOException e) {};
            markerIcon.setImageResource(R.drawable.markerdrug);
        }
        else  if (eventFlag==4) {
            Uri selectedImage2 = Uri.parse("android.resource://"+context.getPackageName() +"/drawable/small_type_analys");
            pictureIcon.setImageURI(selectedImage2);
            try {
                imageStream = context.getContentResolver().openInputStream(selectedImage2);
                imageStream.close();
            } catch (IOException e) {};
            markerIcon.setImageResource(R.drawable.markeranaliz);
        }
        else if (eventFlag==7) {
            // Flag 7 rows show the taking_pills title, load the picture from bpicture with the
            // small_ prefix, and use the cycle marker.
            eventText.setText(R.string.taking_pills);
            String bodypart = cursor.getString(cursor.getColumnIndex("bpicture"));
            Uri selectedImage2 = Uri.parse("android.resource://"+context.getPackageName() +"/drawable/small_"+bodypart);
            pictureIcon.setImageURI(selectedImage2);
            try {
                imageStream = context.getContentResolver().openInputStream(selectedImage2);
                imageStream.close();
            } catch (IOException e) {};
            doctPhoto = cursor.getString(cursor.getColumnIndex("dpicture"));
            selectedImage2 = Uri.parse("android.resource://"+context.getPackageName() +"/drawable/small_"+doctPhoto);
            doctImg.setImageURI(selectedImage2);
            try {
                imageStream = context.getContentResolver().openInputStream(selectedImage2);
                imageStream.close();
            } catch (IOException e) {};
            markerIcon.setImageResource(R.drawable.markercycle);
        }
        else {
            // Fallback branch: the title becomes the periods string. The picture uses a small_i0
            // prefix on bpicture and the doctor slot a small_mood0 prefix on dpicture, replacing
            // the doctor image set earlier.
            eventText.setText(R.string.periods);
            String bodypart = cursor.getString(cursor.getColumnIndex("bpicture"));
            Uri selectedImage2 = Uri.parse("android.resource://"+context.getPackageName() +"/drawable/small_i0"+bodypart);
            pictureIcon.setImageURI(selectedImage2);
            try {
                imageStream = context.getContentResolver().openInputStream(selectedImage2);
                imageStream.close();
            } catch (IOException e) {};
            doctPhoto = cursor.getString(cursor.getColumnIndex("dpicture"));
            selectedImage2 = Uri.parse("android.resource://"+context.getPackageName() +"/drawable/small_mood0"+doctPhoto);
            doctImg.setImageURI(selectedImage2);
            try {
                imageStream = context.getContentResolver().openInputStream(selectedImage2);
                imageStream.close();
            } catch (IOException e) {};
            markerIcon.setImageResource(R.drawable.markercycle);
        }

        // The flag is read again and stored as an Integer tag, so the row kind can be read from
        // the view later.
        view.setTag(cursor.getInt(cursor.getColumnIndex("flag")));
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view;

        // Theme 1 inflates item_small and any other value item_small_black. With a null parent,
        // the root's layout params from the XML are not applied at this point.
        if (AppSettings.theme == 1) {
            view = inflater.inflate(R.layout.item_small, null);
        }
        else {
            view = inflater.inflate(R.layout.item_small_black, null);
        }
        return view;
    }


}
