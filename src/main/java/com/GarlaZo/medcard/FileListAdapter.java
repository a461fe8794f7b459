/*
 * List adapter for file rows that shows each item's label and, for image items, a small thumbnail
 * loaded off the UI thread. getView reuses row views through FileRowHolder and starts a
 * BitmapLoadTask for each image row. That task reads and fills bitmapCache and calls
 * decodeRotatedBitmap, which downsamples the file and applies its EXIF rotation.
 */
package com.GarlaZo.medcard;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

public class FileListAdapter extends ArrayAdapter {

    Context context;
    /**
     * Shared by every BitmapLoadTask this adapter starts; entries are keyed by the row position as
     * a string.
     */
    android.support.v4.util.LruCache bitmapCache;

    public FileListAdapter(Context context, int textViewResourceId,List objects) {
        super(context, textViewResourceId, objects);
        this.context = context;
        final int memClass = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
        // One eighth of the app's memory class, in bytes. For example, a 64 MB class gives
        // 1024*1024*64/8 = 8,388,608 bytes, and each entry is counted by its bitmap byte count.
        final int cacheSize = 1024 * 1024 * memClass / 8;
        bitmapCache = new BitmapLruCache(this, cacheSize);
    }

    /**
     * Returns null when the file is missing, unreadable or not decodable; otherwise it returns a
     * bitmap rotated to match the EXIF orientation.
     */
    final Bitmap decodeRotatedBitmap(File bitmapFile) {
        try {
            int rotate = 0;
            ExifInterface exif = new ExifInterface(bitmapFile.getPath());
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            // Only the three plain rotations are handled; any other orientation value, flips
            // included, leaves rotate at 0.
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                rotate = 90;
            }
            else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                rotate = 180;
            }
            else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                rotate = 270;
            }

            Matrix matrix = new Matrix();
            matrix.postRotate(rotate);
            BitmapFactory.Options options1 = new BitmapFactory.Options();
            // The first pass reads only the image bounds, without allocating pixels, so the sample
            // size can be chosen cheaply.
            options1.inJustDecodeBounds=true;
            FileInputStream stream = new FileInputStream(bitmapFile);
            BitmapFactory.decodeStream(stream,null,options1);
            stream.close();

            int scale =1;
            // Doubles the sample size while halving once more still leaves both sides at 70 px or
            // more. For example, 1000x800 goes from 1 to 2 to 4 to 8 and stops because 1000/8/2 =
            // 62 < 70, so the image decodes at about 125x100.
            while (options1.outWidth/scale/2>=70 && options1.outHeight/scale/2>=70)
                scale *=2;
            options1 = new BitmapFactory.Options();
            options1.inSampleSize = scale;
            // RGB_565 uses 2 bytes per pixel instead of 4, which halves each entry's cost in the
            // cache; alpha is dropped.
            options1.inPreferredConfig = Bitmap.Config.RGB_565;
            stream = new FileInputStream(bitmapFile);
            Bitmap tempBitmap = BitmapFactory.decodeStream(stream,null,options1);
            stream.close();

            try {
                // The matrix applies the rotation; a null decode makes getWidth throw, and that
                // exception is caught and leads to the null return below.
                return Bitmap.createBitmap(tempBitmap, 0, 0, tempBitmap.getWidth(), tempBitmap.getHeight(), matrix, true);
            } catch (NullPointerException e) {
            }
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FileItem fileItem = (FileItem)getItem(position);
        FileRowHolder holder;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // New rows get a holder with their views looked up once; recycled rows reuse the holder
        // stored in their tag.
        if (convertView == null) {
            convertView= inflater.inflate(R.layout.filerow, parent, false);
            holder = new FileRowHolder(this);
            holder.label = (TextView) convertView.findViewById(R.id.rowtext);
            holder.preview = (ImageView) convertView.findViewById(R.id.previewImg);
            convertView.setTag(holder);
        }
        else {
            holder = (FileRowHolder) convertView.getTag();
        }

        holder.label.setText(fileItem.label);
        // Cleared first so a recycled row does not keep showing the previous item's thumbnail
        // while the new one loads.
        holder.preview.setImageResource(android.R.color.transparent);
        // Only type 1 items get a thumbnail. The cache key is the position, not the path, so
        // cached entries follow row positions.
        if (fileItem.type==1) {
            BitmapLoadTask task = new BitmapLoadTask(this, holder.preview);
            task.execute(new String[]{fileItem.path, String.valueOf(position)});
        }

        return convertView;
    }
}
