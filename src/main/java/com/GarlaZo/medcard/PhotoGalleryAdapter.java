/*
 * Feeds the form's photo gallery from a cursor over Photo rows, reading only their _id and path
 * columns. The activity swaps in a new cursor through setCursor, which redraws the strip. Bitmaps
 * are loaded and rotated by the activity on demand and kept in its shared cache, so scrolling back
 * does not reload files.
 */
package com.GarlaZo.medcard;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import java.io.File;

/**
 * The event form's photo strip: one thumbnail per Photo row, cached by path in the form's
 * imageCache.
 */
public class PhotoGalleryAdapter extends BaseAdapter {

    final EventFormActivity activity;
    Context context;
    Cursor cursor;
    String eventId;

    public PhotoGalleryAdapter(EventFormActivity activity, Context context, Cursor cursor, String eventId) {
        this.activity = activity;
        this.context = context;
        this.cursor = cursor;
        this.eventId = eventId;
    }

    public void setCursor(Cursor cursor) {
        this.cursor = cursor;
        // Makes the gallery ask for the count and views again from the new cursor.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // With no cursor yet, the strip is empty.
        if (cursor == null)
            return 0;
        return cursor.getCount();
    }

    @Override
    public Object getItem(int position) {
        // Positions are the items; the row data is read straight from the cursor.
        return position;
    }

    /**
     * The Photo _id of the row, which the viewer opens.
     */
    @Override
    public long getItemId(int position) {
        // Moves the shared cursor, so any caller that relies on its position must set it again.
        cursor.moveToPosition(position);
        return cursor.getLong(cursor.getColumnIndex("_id"));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        // Recycled views keep their 128×128 cell size and crop setting, so only new views set
        // them.
        if (convertView == null) {
            imageView = new ImageView(context);
            imageView.setLayoutParams(new Gallery.LayoutParams(128, 128));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else {
            imageView = (ImageView) convertView;
        }
        cursor.moveToPosition(position);
        String path = cursor.getString(cursor.getColumnIndex("path"));
        Bitmap bitmap = (Bitmap) activity.imageCache.get(path);
        if (bitmap == null) {
            bitmap = activity.loadRotatedBitmap(new File(path));
            // Only loaded bitmaps are cached, so a file that fails to load is tried again on the
            // next bind.
            if (bitmap != null)
                activity.imageCache.put(path, bitmap);
        }
        if (bitmap != null)
            imageView.setImageBitmap(bitmap);
        else
            imageView.setImageResource(android.R.color.transparent);
        return imageView;
    }
}
