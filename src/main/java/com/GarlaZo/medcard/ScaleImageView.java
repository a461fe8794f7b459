package com.GarlaZo.medcard;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Image view for the photo viewer: the picture is fitted into the view, a double tap zooms in at
 * the tapped point or back out, two fingers zoom, and one finger moves a zoomed picture.
 */
public class ScaleImageView extends ImageView {

	static final float MAX_SCALE = 4f;

	Matrix matrix = new Matrix();
	float fitScale = 1f;
	float scale = 1f;
	float lastX;
	float lastY;
	GestureDetector gestureDetector;
	ScaleGestureDetector scaleDetector;

	public ScaleImageView(Context context) {
		super(context);
		init(context);
	}

	public ScaleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setScaleType(ScaleType.MATRIX);
		gestureDetector = new GestureDetector(context, new DoubleTapZoomListener(this));
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				refreshImage();
				return true;
			}
		});
	}

	/**
	 * Fits the whole picture into the view and centres it.
	 */
	void fitImage() {
		Drawable d = getDrawable();
		matrix.reset();
		scale = 1f;
		if (d == null || getWidth() == 0 || getHeight() == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
			fitScale = 1f;
			return;
		}
		fitScale = Math.min((float) getWidth() / d.getIntrinsicWidth(), (float) getHeight() / d.getIntrinsicHeight());
		matrix.postScale(fitScale, fitScale);
		matrix.postTranslate((getWidth() - d.getIntrinsicWidth() * fitScale) / 2f, (getHeight() - d.getIntrinsicHeight() * fitScale) / 2f);
	}

	/**
	 * Zooms in twice around (x, y), or back to the fitted picture when already zoomed.
	 */
	void zoomAt(int x, int y) {
		if (scale > 1f) {
			fitImage();
		} else {
			zoomBy(2f, x, y);
		}
	}

	void zoomBy(float factor, float x, float y) {
		float newScale = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
		factor = newScale / scale;
		scale = newScale;
		matrix.postScale(factor, factor, x, y);
	}

	/**
	 * Applies the matrix and redraws.
	 */
	void refreshImage() {
		setImageMatrix(matrix);
		invalidate();
	}

	@Override
	public void setImageBitmap(android.graphics.Bitmap bm) {
		super.setImageBitmap(bm);
		fitImage();
		refreshImage();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitImage();
		refreshImage();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		gestureDetector.onTouchEvent(event);
		scaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastX = event.getX();
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Only a zoomed picture moves, and only with one finger.
			if (scale > 1f && event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
				matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
				refreshImage();
			}
			lastX = event.getX();
			lastY = event.getY();
			break;
		}
		return true;
	}
}
