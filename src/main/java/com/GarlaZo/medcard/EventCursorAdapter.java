/*
 * Binds rows of an events cursor into list items and picks the light or dark item layout from
 * AppSettings.theme. Each row shows its stored edate split into a date field and a time field. It
 * also shows doctor and body-part drawables named by the dpicture and bpicture columns, and
 * attachment icons driven by the CNT and CNT2 counts. Rows whose flag is 5 or 6 get a fixed title,
 * and flag 5 rows also get replacement images. The flag is then stored as the view's tag.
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

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class EventCursorAdapter extends SimpleCursorAdapter {

    /**
     * Holds only the most recently opened stream; each one is closed on the line after it opens,
     * and nothing reads from it.
     */
    InputStream imageStream = null;
    /**
     * eventFlag, fieldType and title are fields but are rewritten on every bindView call, so they
     * describe only the last bound row.
     */
    int eventFlag;
    int fieldType;
    String title = "";

    public EventCursorAdapter(Context context, int layout, Cursor c, String[] from, int[] to, int flags) {
        super(context, layout, c, from, to, flags);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ImageView doctImg = (ImageView) view.findViewById(R.id.doctImg);
        ImageView clipImg = (ImageView) view.findViewById(R.id.clipImg);
        ImageView clipImg2 = (ImageView) view.findViewById(R.id.clipImg2);
        ImageView bodyImg = (ImageView) view.findViewById(R.id.bodyImg);
        TextView eventText = (TextView) view.findViewById(R.id.eventText);
        // The cursor must carry the flag, name, edate, dpicture, bpicture, CNT and CNT2 columns,
        // plus ftype for flag 6 rows.
        eventFlag = cursor.getInt(cursor.getColumnIndex("flag"));
        title = cursor.getString(cursor.getColumnIndex("name"));

        String eventDateStr = cursor.getString(cursor.getColumnIndex("edate"));
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        SimpleDateFormat fdateFormat = new SimpleDateFormat("dd/MM/yyyy");
        SimpleDateFormat ftimeFormat = new SimpleDateFormat("HH:mm");
        // If edate does not match yyyy/MM/dd HH:mm, the exception skips both setText calls, so a
        // recycled view keeps its previous date and time.
        try {
            Date date = dateFormat.parse(eventDateStr);
            TextView dateText = (TextView) view.findViewById(R.id.dateText);
            dateText.setText(fdateFormat.format(date));
            date = dateFormat.parse(eventDateStr);
            TextView timeText = (TextView) view.findViewById(R.id.measureText);
            timeText.setText(ftimeFormat.format(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String doctPhoto = cursor.getString(cursor.getColumnIndex("dpicture"));
        // Stored drawable names become android.resource URIs under this app's package, so the
        // column values must be drawable resource names.
        doctImg.setImageURI(Uri.parse("android.resource://" + context.getPackageName() + "/drawable/" + doctPhoto));
        String bodypart = cursor.getString(cursor.getColumnIndex("bpicture"));
        bodyImg.setImageURI(Uri.parse("android.resource://" + context.getPackageName() + "/drawable/" + bodypart));
        int files = cursor.getInt(cursor.getColumnIndex("CNT"));
        // With no attachments the icon is painted a color that matches the theme, so a recycled
        // row drops the previous row's clip icon.
        if (files > 0)
            clipImg.setImageResource(R.drawable.small_t03);
        else {
            if (AppSettings.theme == 1) {
                clipImg.setImageResource(R.color.white);
            } else {
                clipImg.setImageResource(R.color.dark_black);
            }
        }
        int voices = cursor.getInt(cursor.getColumnIndex("CNT2"));
        if (voices > 0)
            clipImg2.setImageResource(R.drawable.small_t02);
        else {
            if (AppSettings.theme == 1) {
                clipImg2.setImageResource(R.color.white);
            } else {
                clipImg2.setImageResource(R.color.dark_black);
            }
        }
        // Flag 5 rows use the periods string as the title, an i0 prefix on bpicture, and the fixed
        // d06 drawable for the doctor slot; these replace the images set above.
        if (eventFlag == 5) {
            title = context.getString(R.string.periods);
            String bodyPicture = cursor.getString(cursor.getColumnIndex("bpicture"));
            Uri bodyImageUri = Uri.parse("android.resource://" + context.getPackageName() + "/drawable/i0" + bodyPicture);
            bodyImg.setImageURI(bodyImageUri);
            // Opening and closing the stream reads nothing; an IOException is ignored, and the
            // image already set stays.
            try {
                imageStream = context.getContentResolver().openInputStream(bodyImageUri);
                imageStream.close();
            } catch (IOException e1) {
            }
            ;
            String doctPicture = cursor.getString(cursor.getColumnIndex("dpicture"));
            Uri doctImageUri = Uri.parse("android.resource://" + context.getPackageName() + "/drawable/d06");
            doctImg.setImageURI(doctImageUri);
            try {
                imageStream = context.getContentResolver().openInputStream(doctImageUri);
                imageStream.close();
            } catch (IOException e1) {
            }
            ;
        }

        // Flag 6 rows take their title from ftype 1 to 4; any other ftype keeps the text from the
        // name column.
        if (eventFlag == 6) {
            fieldType = cursor.getInt(cursor.getColumnIndex("ftype"));
            if (fieldType == 1) {
                title = context.getString(R.string.menstruation);
            }
            else if (fieldType == 2) {
                title = context.getString(R.string.unsafe);
            }
            else if (fieldType == 3) {
                title = context.getString(R.string.ovulation);
            }
            else if (fieldType == 4) {
                title = context.getString(R.string.taking_pills);
            }
        }
        eventText.setText(title);

        // Stored as an Integer tag so the row kind can be read from the view without the cursor.
        view.setTag(eventFlag);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = null;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Theme 1 inflates item and any other value inflates item_black, matching the placeholder
        // colors that bindView picks.
        if (AppSettings.theme == 1) {
            view = inflater.inflate(R.layout.item, null);
        }
        else {
            view = inflater.inflate(R.layout.item_black, null);
        }


        return view;
    }

}
