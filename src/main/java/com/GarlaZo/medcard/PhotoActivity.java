/*
 * Base activity that keeps a photo file path and a captured image Uri across recreation.
 * onSaveInstanceState writes each non-null value to the bundle as a string. onRestoreInstanceState
 * reads back only the keys present and parses the Uri string.
 */
package com.GarlaZo.medcard;

import android.net.Uri;
import android.os.Bundle;

public class PhotoActivity extends android.support.v4.app.FragmentActivity {
    private String mCurrentPhotoPath = null;
    private Uri mCapturedImageURI = null;

    public void setCapturedUri(Uri uri) {
        mCapturedImageURI = uri;
    }

    public void setPhotoPath(String path) {
        mCurrentPhotoPath = path;
    }

    public Uri getCapturedUri() {
        return mCapturedImageURI;
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // A missing key leaves the field at its current value, which is null in a newly created
        // activity.
        if(savedInstanceState.containsKey("mCurrentPhotoPath")) {
            mCurrentPhotoPath = savedInstanceState.getString("mCurrentPhotoPath");
        }
        if (savedInstanceState.containsKey("mCapturedImageURI")) {
            mCapturedImageURI = Uri.parse(savedInstanceState.getString("mCapturedImageURI"));
        }

        // The fields are restored before the superclass call, so they are already set when the
        // base restore runs.
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Save the current image path and URI.
        if (mCurrentPhotoPath != null) {
            outState.putString("mCurrentPhotoPath", mCurrentPhotoPath);
        }
        if (mCapturedImageURI != null) {
            outState.putString("mCapturedImageURI", mCapturedImageURI.toString());
        }

        // And call superclass.
        super.onSaveInstanceState(outState);
    }
}
