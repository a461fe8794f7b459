/*
 * Displays one stored photo full screen. onCreate reads a photo id and index from the launching
 * intent and looks up the photo's row through the app's content provider. It then decodes the file
 * with decodeFile, which downsamples large images and rotates them upright from their EXIF
 * orientation, and shows the result in the ScaleImageView. The query cursor stays open as a field
 * until onDestroy. onSaveInstanceState reapplies the language stored in the settings table to the
 * resources before the state is saved.
 */
package com.GarlaZo.medcard;

import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Locale;

public class ActivityPhotoViewer extends android.app.Activity implements ViewSwitcher.ViewFactory{
    int photoIndex;
    private ScaleImageView photoView;
    /**
     * Held for the activity's lifetime and closed in onDestroy.
     */
    Cursor cursor;
    String photoPath="";
    int eventId;
    boolean ready =false;
    boolean busy =false;
    String language;
    Bitmap photoBitmap;

    /**
     * Returns null when the file is missing, cannot be read or cannot be decoded; missing files
     * are skipped silently, while other I/O errors are printed.
     */
    private  Bitmap decodeFile(File f) {


        try {

            ExifInterface exif = new ExifInterface(f.getPath());
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            int rotate = 0;
            // Only the three plain rotations are mapped; any other orientation value, including
            // the mirrored ones, leaves rotate at 0.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;
            }
            Matrix matrix = new Matrix();
            matrix.postRotate(rotate);
            // decode image size
            BitmapFactory.Options o = new BitmapFactory.Options();
            // The first pass reads only the image dimensions without allocating pixels, so the
            // sample size can be chosen before the real decode.
            o.inJustDecodeBounds = true;
            FileInputStream stream = new FileInputStream(f);
            BitmapFactory.decodeStream(stream, null, o);
            stream.close();
            int width_tmp = o.outWidth
                    , height_tmp = o.outHeight;
            int scale = 1;

            // Halves both sides while both halves would stay at least 1000 pixels: a 4000 by 3000
            // image stops after one step at 2000 by 1500 with scale 2, because the next halving
            // would make the height 750.
            while (true) {
                if (width_tmp / 2 < 1000
                        || height_tmp / 2 < 1000) {
                    break;
                }
                width_tmp /= 2;
                height_tmp /= 2;
                scale *= 2;
            }
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            // A sample size of 2 keeps every second pixel in each direction, a quarter of the
            // pixels.
            o2.inSampleSize = scale;
            // A fresh stream is needed because the first one was closed after the size pass.
            stream = new FileInputStream(f);
            Bitmap bitmap = BitmapFactory.decodeStream(stream, null, o2);
            stream.close();



            try {
                // A null bitmap from the decoder makes this throw, which is turned into a null
                // result; with rotate 0 the matrix is identity and the copy keeps the orientation.
                bitmap = Bitmap.createBitmap(bitmap , 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            } catch (NullPointerException e) {

                return null;
            }

            return bitmap;
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds a black, full-size image view that fits its picture inside its bounds without
     * cropping.
     */
    @Override
    public View makeView() {
        ImageView i = new ImageView(this);
        i.setBackgroundColor(Color.BLACK);
        i.setScaleType(ImageView.ScaleType.FIT_CENTER);
        i.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        return i;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_viewer);
        Intent intent = getIntent();
        // -1 marks a missing extra for each value read here; both the photo id and the index must
        // be present for anything to load.
        eventId = intent.getIntExtra("eventId", -1);
        long photoId = intent.getLongExtra("photoId", -1);
        if(photoId != -1){
            photoIndex = intent.getIntExtra("index", -1);
            if(photoIndex != -1){
                // Any failure in the lookup or decode is swallowed, leaving the view empty.
                try {
                // Selects rows whose _id equals the photo id; the projection order makes column 1
                // the path.
                cursor=this.getContentResolver().query(MedcardProvider.photoUri, new String[]{ "_id", "path", "id_event"}, "_id =" + Long.toString(photoId), null, null);
                cursor.moveToFirst();
                photoView = (ScaleImageView)findViewById(R.id.switcher2);

                cursor.moveToFirst();
                boolean lastStop=true;
                // Steps forward to the first row whose _id matches, ending after the last row if
                // none does.
                while (!cursor.isAfterLast() && lastStop) {
                    int id=cursor.getInt(cursor.getColumnIndex("_id"));
                    if(id == photoId)
                    {
                        lastStop = false;
                    }else{
                        cursor.moveToNext();
                    }
                }

                photoPath = cursor.getString(1);
                // decodeFile may return null, in which case no image is shown.
                photoBitmap= decodeFile(new File(photoPath));
                try {
                    photoView.setImageBitmap(photoBitmap);
                    photoView.setScaleType(ImageView.ScaleType.MATRIX);
                }catch (NullPointerException e){

                }
                }catch (Exception e){

                }
            }
        }
    }


    /**
     * Returning true lets the inflated menu be shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_photo_viewer, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (cursor != null) {
            cursor.close();
        }

    }

    //---------------------------------------------
    //Метод обработки нажатий в меню
    //---------------------------------------------

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The settings item is consumed without any action; other items go to the default
        // handling.
        int id = item.getItemId();


        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    //--------------------------------------
    //Метод сохранения состояния активности
    //--------------------------------------

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        // Reads the stored language setting; the code expects at least one matching row.
        Cursor cursor = this.getContentResolver().query(MedcardProvider.settingsUri, new String[]{"svalue"}, "sname='language'",
                null, null);
        cursor.moveToFirst();
        language = cursor.getString(0);
        cursor.close();
        Configuration configuration = getResources().getConfiguration();
        // An empty setting falls back to the device's current default language.
        if(language.equals("")){
            language=Locale.getDefault().getLanguage();
        }
        configuration.locale = new Locale(language);
        // Updating the configuration changes the locale used for later lookups through these
        // resources.
        getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());

        super.onSaveInstanceState(outState);
    }

}
