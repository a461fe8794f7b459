// Stand-in for the Google Mobile Ads AdView: a plain grey placeholder box, no network, no ads.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    private static final int HEIGHT_DP = 50;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private AdRequest lastRequest;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Keeps the request; the placeholder shows "Ad" once a request was loaded. */
    public void loadAd(AdRequest request) {
        lastRequest = request;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is fixed at 50 dp rounded to whole pixels (density 2 gives 100 px), whereas the
        // library's AdView sizes itself from its configured ad size.
        int height = (int) (HEIGHT_DP * getResources().getDisplayMetrics().density + 0.5f);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(Color.LTGRAY);
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        if (lastRequest != null) {
            paint.setColor(Color.DKGRAY);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(getHeight() / 2f);
            canvas.drawText("Ad", getWidth() / 2f, getHeight() * 0.7f, paint);
        }
    }
}
