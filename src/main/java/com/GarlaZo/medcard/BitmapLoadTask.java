/*
 * Loads a file's bitmap on a background thread and puts it into an ImageView once done.
 * doInBackground takes a path and a cache key and checks the adapter's shared bitmapCache. On a
 * miss it decodes through the adapter's decodeRotatedBitmap and stores the result. onPostExecute
 * then shows the bitmap unless the task was cancelled, the result is null or the view has been
 * collected.
 */
package com.GarlaZo.medcard;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.File;
import java.lang.ref.WeakReference;

    class BitmapLoadTask extends AsyncTask {

    final FileListAdapter adapter;

    /**
     * Held weakly so a pending task does not keep a recycled or detached row view alive.
     */
    private final WeakReference imageRef;
    private String path = "";
    private String key = "";

    public BitmapLoadTask(FileListAdapter adapter, ImageView image) {
        this.adapter = adapter;
        imageRef = new WeakReference(image);
    }

    public Bitmap getCachedBitmap(String key) {
        return (Bitmap) adapter.bitmapCache.get(key);
    }

    protected Bitmap loadBitmap(String... params) {
        Bitmap bitmap = null;
        try {
            path = params[0];
            key = params[1];
            bitmap = getCachedBitmap(key);
            if (bitmap == null) {
                bitmap = adapter.decodeRotatedBitmap(new File(path));
            }
            // A cache hit reaches cacheBitmap too, but cacheBitmap skips keys already present, so
            // only fresh decodes are added.
            if (bitmap != null) {
                cacheBitmap(key,bitmap);
            }
        }   catch (NullPointerException e) {;
        }   catch (Throwable e) {;
        }
        return bitmap;
    }

    protected void showBitmap(Bitmap bitmap) {
        if (isCancelled()) {
            bitmap=null;
        }
        if(imageRef != null && bitmap != null) {
            final ImageView image = (ImageView)imageRef.get();
            if(image != null) {
                image.setImageBitmap(bitmap);
            }
        }
    }

    public void cacheBitmap(String key, Bitmap bitmap) {
        if (getCachedBitmap(key) == null) {
            adapter.bitmapCache.put(key,bitmap);
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // params must be a String array holding the path first and the key second, as
        // FileListAdapter.getView passes them.
        return loadBitmap((String[]) params);
    }

    @Override
    protected void onPostExecute(Object bitmap) {
        showBitmap((Bitmap)bitmap);
    }
}
