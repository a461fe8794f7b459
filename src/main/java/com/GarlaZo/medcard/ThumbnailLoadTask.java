/*
 * Decodes one image file on a background thread with FileExplorer.decodeRotatedBitmap and puts the
 * result into an ImageView when done. There is no cache, so each run decodes the file again. Any
 * exception during decoding yields null. A null result, a cancelled task or a collected view
 * leaves the image unchanged.
 */
package com.GarlaZo.medcard;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.File;
import java.lang.ref.WeakReference;

class ThumbnailLoadTask extends AsyncTask {

    final FileExplorer explorer;

    /**
     * Held weakly so a task still running does not keep the preview view alive.
     */
    private final WeakReference imageRef;
    private String path = "";

    public ThumbnailLoadTask(FileExplorer explorer, ImageView image) {
        this.explorer = explorer;
        imageRef = new WeakReference(image);
    }

    protected Bitmap decodeThumbnail(String... params) {
        Bitmap bitmap = null;
        try {
            path = params[0];
            if (bitmap == null) {
                bitmap = FileExplorer.decodeRotatedBitmap(new File(path));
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

    @Override
    protected Object doInBackground(Object[] params) {
        // params must be a String array whose first element is the image path.
        return decodeThumbnail((String[]) params);
    }

    @Override
    protected void onPostExecute(Object bitmap) {
        showBitmap((Bitmap)bitmap);
    }
}
