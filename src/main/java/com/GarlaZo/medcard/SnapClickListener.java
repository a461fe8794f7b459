package com.GarlaZo.medcard;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import java.io.File;
import java.io.IOException;

/**
 * Asks the camera app to write a photo into a new file under Pictures/Medcard. The result comes
 * back to EventFormActivity with request code 1888 (CAMERA_REQUEST).
 */
class SnapClickListener implements View.OnClickListener {

    final EventFormActivity activity;

    SnapClickListener(EventFormActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        File photoFile = null;
        try {
            photoFile = activity.createImageFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // createImageFile has already shown a toast when the folder could not be made.
        if (photoFile != null) {
            activity.snapUri = Uri.fromFile(photoFile);
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, activity.snapUri);
            activity.startActivityForResult(cameraIntent, EventFormActivity.CAMERA_REQUEST);
        }
    }
}
