package com.GarlaZo.medcard;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/**
 * Opens the tapped photo full screen in ActivityPhotoViewer.
 */
class GalleryItemClickListener implements AdapterView.OnItemClickListener {

    final EventFormActivity activity;

    GalleryItemClickListener(EventFormActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // id is the Photo _id, given by PhotoGalleryAdapter.getItemId.
        Intent intent = new Intent(activity, ActivityPhotoViewer.class);
        intent.putExtra("eventId", activity.eventId);
        intent.putExtra("photoId", id);
        intent.putExtra("index", position);
        activity.startActivity(intent);
    }
}
