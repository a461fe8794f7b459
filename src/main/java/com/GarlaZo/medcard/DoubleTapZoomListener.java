package com.GarlaZo.medcard;

import android.view.GestureDetector;
import android.view.MotionEvent;

class DoubleTapZoomListener extends GestureDetector.SimpleOnGestureListener {

	final ScaleImageView view;

	DoubleTapZoomListener(ScaleImageView paramScaleImageView) {
		view = paramScaleImageView;
	}

	/**
	 * Zooms at the tap point, truncated to whole pixels, then redraws. SimpleOnGestureListener's
	 * default returns false.
	 */
	public boolean onDoubleTap(MotionEvent paramMotionEvent) {
		view.zoomAt((int) paramMotionEvent.getX(),
				(int) paramMotionEvent.getY());
		view.refreshImage();
		return super.onDoubleTap(paramMotionEvent);
	}
}
