// Stand-in for the chart library's on-screen view: draws a ChartElement, pans it by dragging and
// zooms it with zoomIn()/zoomOut(); the first draw with data fits the data (AutoScaleAdapter).
package chart.core.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import chart.adapter.AutoScaleAdapter;
import chart.adapter.ScrollAdapter;
import chart.adapter.ZoomAdapter;
import chart.core.render.AxisViewport;

public class ChartView extends View {
    private static final float ZOOM_FACTOR = 2f / 3;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ChartElement chart;
    private ScrollAdapter scroller;
    private float lastX, lastY;

    public ChartView(Context context, ChartElement chart) {
        super(context);
        init();
        setChart(chart);
    }

    /** For layout XML; call setChart afterwards. */
    public ChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                getResources().getDisplayMetrics()));
        paint.setColor(Color.GRAY);
    }

    public void setChart(ChartElement chart) {
        this.chart = chart;
        scroller = chart == null ? null : new ScrollAdapter(chart);
        invalidate();
    }

    public ChartElement getChart() {
        return chart;
    }

    /** Redraws after the data or settings changed. */
    public void repaint() {
        invalidate();
    }

    public void zoomIn() {
        zoom(false);
    }

    public void zoomOut() {
        zoom(true);
    }

    private void zoom(boolean out) {
        if (chart == null) return;
        new ZoomAdapter(chart, out, ZOOM_FACTOR).zoom(0);
        invalidate();
    }

    /** Fits the data again (or restores the viewport's initial ranges). */
    public void autoScale() {
        if (chart == null) return;
        new AutoScaleAdapter(chart).autoScale();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (chart == null) return;
        if (chart instanceof CoordinateSeries) {
            CoordinateSeries series = (CoordinateSeries) chart;
            AxisViewport viewport = series.getViewport();
            if (!viewport.isMinXSet(0) && series.getAxisBounds(0) != null)
                new AutoScaleAdapter(chart).autoScale();
        }
        chart.draw(canvas, getPaddingLeft(), getPaddingTop(),
                getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom(), paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (scroller == null) return super.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                scroller.scrollBy(lastX, lastY, event.getX(), event.getY());
                invalidate();
                break;
            default:
                break;
        }
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }
}
