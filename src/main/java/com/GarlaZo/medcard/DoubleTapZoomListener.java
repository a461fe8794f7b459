/*
 * On a double tap it zooms the ScaleImageView at the tap point, cut to whole pixels. It then
 * redraws the view and returns the default listener's result.
 */
package com.GarlaZo.medcard;

import android.view.GestureDetector;
import android.view.MotionEvent;

class DoubleTapZoomListener extends GestureDetector.SimpleOnGestureListener {

	final ScaleImageView view;

	DoubleTapZoomListener(ScaleImageView view) {
		this.view = view;
	}

	public boolean onDoubleTap(MotionEvent event) {
		view.zoomAt((int) event.getX(),
				(int) event.getY());
		view.refreshImage();
		return super.onDoubleTap(event);
	}
}
