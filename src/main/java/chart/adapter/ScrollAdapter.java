/*
 * Pans the chart by the distance between two screen positions, then notifies scroll listeners. For
 * a coordinate series, each axis's range moves in chart units: the offset is converted through the
 * model, swapped for rotated charts, and refused on any direction that would leave the viewport's
 * pan limits. For any other model, the zoomable view's centre moves by the raw screen delta. The
 * clampedX and clampedY fields carry the outcome of the last pan into the next call.
 */
package chart.adapter;

import chart.core.view.ChartElement;
import chart.core.view.CoordinateSeries;
import chart.core.view.ZoomableView;

import java.util.ArrayList;
import java.util.List;

public class ScrollAdapter extends ChartAdapter {
    private List<ScrollListener> listeners = new ArrayList<>();
    /**
     * Set when the last pan in that direction was refused by the pan limits and cleared when one
     * succeeds; read at the start of the next scroll.
     */
    private boolean clampedX = false;
    private boolean clampedY = false;

    public ScrollAdapter(ChartElement model) {
        super(model);
    }

    private double aspectRatio(double[] bounds) {
        // Width over height of a bounds array; for X 0 to 10 and Y 0 to 5 this gives 2.
        return Math.abs(bounds[1] - bounds[0]) / Math.abs(bounds[3] - bounds[2]);
    }

    private synchronized void notifyListeners() {
        for (ScrollListener listener : listeners)
            listener.onScroll();
    }

    public void scrollBy(float x1, float y1, float x2, float y2) {
        int axisCount;

        if (model instanceof CoordinateSeries) {
            axisCount = viewport.getAxisCount();
            double[] limits = viewport.getPanLimits();
            // Refusing a pan only happens with exactly four limit values: minX, maxX, minY, maxY.
            boolean viewportLimited = (limits != null && limits.length == 4);
            // These flags are shared by every axis in one call and, once false, are not
            // re-evaluated, so a limit hit on one axis blocks that side for the axes after it.
            boolean minXwithinLimit = true;
            boolean maxXwithinLimit = true;
            boolean minYwithinLimit = true;
            boolean maxYwithinLimit = true;
            CoordinateSeries coordinateModel = (CoordinateSeries)model;

            // Repeat for all axes
            for (int i = 0; i < axisCount; i++) {
                double[] bounds = getBounds(i);
                double[] newBounds = coordinateModel.getAxisBounds(i);

                // Stop if both axes are clamped and the range has collapsed
                if ((clampedX && clampedY) &&
                        ((bounds[0] == bounds[1] && newBounds[0] == newBounds[1]) ||
                        (bounds[2] == bounds[3] && newBounds[2] == newBounds[3])))
                    return;

                // Edges the viewport has not fixed are filled from the model, so the shift below
                // starts from complete bounds.
                syncFromModel(bounds, i);

                // Convert screen coordinates to user coordinates
                double[] oldpos = coordinateModel.toChartPoint(x1, y1, i);
                double[] newpos = coordinateModel.toChartPoint(x2, y2, i);

                // Calculate difference
                double dx = (oldpos[0] - newpos[0]);
                // Each offset is old minus new, so the range moves opposite to the drag and the
                // dragged point stays under the pointer: moving from chart x 5 to x 7 gives dx -2,
                // shifting X 0..10 to -2..8.
                double dy = (oldpos[1] - newpos[1]);

                // Swap the offsets, scaled by the aspect ratio, for a rotated chart
                double ratio = aspectRatio(bounds);
                double dx2;
                double dy2;
                // The offsets trade places, rescaled by the aspect ratio: with ratio 2, dx 1 and
                // dy 0.5 give dx2 -1 and dy2 0.5.
                if (coordinateModel.isRotated(viewport)) {
                    dx2 = -dy * ratio;
                    dy2 = dx / ratio;
                } else {
                    dx2 = dx;
                    dy2 = dy;
                }

                // New bounds should be inside range
                if (viewport.isPanXEnabled()) {
                    if (limits != null) {
                        if (minXwithinLimit)
                            minXwithinLimit = (limits[0] <= bounds[0] + dx2);
                        if (maxXwithinLimit)
                            maxXwithinLimit = (limits[1] >= bounds[1] + dx2);
                    }

                    // When refused, the X range is left untouched rather than moved part way to
                    // the limit.
                    if (viewportLimited && (!minXwithinLimit || !maxXwithinLimit)) {
                        clampedX = true;
                    } else {
                        setRange(bounds[0] + dx2, bounds[1] + dx2, i);
                        clampedX = false;
                    }
                }

                if (viewport.isPanYEnabled()) {
                    if (limits != null) {
                        if (minYwithinLimit)
                            minYwithinLimit = (limits[2] <= bounds[2] + dy2);
                        if (maxYwithinLimit)
                            maxYwithinLimit = (limits[3] >= bounds[3] + dy2);
                    }

                    // Y follows the same rule as X, using the Y limits in slots 2 and 3.
                    if (viewportLimited && (!minYwithinLimit || !maxYwithinLimit)) {
                        clampedY = true;
                    } else {
                        setBounds(bounds[2] + dy2, bounds[3] + dy2, i);
                        clampedY = false;
                    }
                }
            }
        } else {
            ZoomableView zoomableModel = (ZoomableView)model;
            // The screen delta is truncated to whole units, so a move of 2.5 shifts the centre by
            // 2.
            zoomableModel.setCenterX(zoomableModel.getCenterX() + (int)(x2 - x1));
            zoomableModel.setCenterY(zoomableModel.getCenterY() + (int)(y2 - y1));
        }

        // Listeners are told after every call, including ones where every pan was refused; only
        // the early return above skips them.
        notifyListeners();
    }
}
