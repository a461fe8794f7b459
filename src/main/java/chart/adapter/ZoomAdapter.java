/*
 * Zooms the chart in or out by a fixed factor around its current centre, then tells zoom
 * listeners. For a coordinate series, each axis's X and/or Y span is scaled, kept from dropping
 * below a minimum width and height, and rewritten centred on the old midpoint. Once the first axis
 * touches the zoom limits, zooming in that direction is held back. Other models have their axis
 * scale multiplied or divided instead. The inverse flag picks whether the factor divides or
 * multiplies the span.
 */
package chart.adapter;

import chart.core.render.AxisScale;
import chart.core.view.ChartElement;
import chart.core.view.CoordinateSeries;
import chart.core.view.ZoomableView;

import java.util.ArrayList;
import java.util.List;

public class ZoomAdapter extends ChartAdapter {
    private float zoomFactor;
    private List<ZoomListener> listeners = new ArrayList<>();
    /**
     * Computed from axis 0 at each zoom and then used for every axis in that call.
     */
    private boolean limitedX = false;
    private boolean limitedY = false;
    /**
     * When true the span is divided by the factor and the scale multiplied by it; when false the
     * reverse.
     */
    private boolean inverse;

    public ZoomAdapter(ChartElement model, boolean inverse, float factor) {
        super(model);
        this.inverse = inverse;
        setZoomFactor(factor);
    }
    
    private synchronized void notifyZoom(ZoomState state) {
        for (ZoomListener listener : listeners)
            listener.onZoom(state);
    }

    /**
     * Unlike notifyZoom, this is not called from zoom itself; callers invoke it separately.
     */
    public synchronized void notifyUpdated() {
        for (ZoomListener listener : listeners)
            listener.onZoomUpdated();
    }

    public void setZoomFactor(float zoomFactor) {
        this.zoomFactor = zoomFactor;
    }

    /**
     * Any mode other than 0, 1 or 2 writes no bounds, but listeners are still notified.
     */
    public void zoom(int mode) {
        double[] bounds;
        double ratioX, ratioY;
        double left, right, top, bottom;
        double centreX, centreY;
        int axisCount;

        // Mode 1 zooms X, mode 2 zooms Y, mode 0 zooms both
        if (model instanceof CoordinateSeries) {
            axisCount = viewport.getAxisCount();
            for (int i = 0; i < axisCount; i++) {
                // Get existing bounds
                bounds = getBounds(i);
                syncFromModel(bounds, i);
                double[] limits = viewport.getZoomLimits();

                // Compute current left, right, top and bottom
                centreX = (bounds[0] + bounds[1]) / 2;
                centreY = (bounds[2] + bounds[3]) / 2;
                // ratioX and ratioY hold spans, not ratios, so left and right simply reproduce the
                // current edges around the centre.
                ratioX = bounds[1] - bounds[0];
                ratioY = bounds[3] - bounds[2];
                left = centreX - ratioX / 2;
                right = centreX + ratioX / 2;
                bottom = centreY - ratioY / 2;
                top = centreY + ratioY / 2;

                // Detect whether we have reached the zoom limit
                if (i == 0) {
                    // An edge at or beyond a limit marks the whole direction as limited; with no
                    // limits nothing is limited.
                    limitedX = (limits != null && (left <= limits[0] || right  >= limits[1]));
                    limitedY = (limits != null && (bottom <= limits[2] ||  top >= limits[3]));
                }

                // Zoom
                if (inverse) {
                    // Do not widen the range once the limit is reached
                    if (viewport.isZoomXEnabled() && (mode == 1 || mode == 0)) {
                        // Dividing by a factor below 1 widens the span, so only that case is
                        // blocked at the limit; a factor of 0.5 turns a width of 10 into 20.
                        if (!limitedX || !(zoomFactor < 1))
                            ratioX /= zoomFactor;
                    }
                    if (viewport.isZoomYEnabled() && (mode == 2 || mode == 0)) {
                        if (!limitedY || !(zoomFactor < 1))
                            ratioY /= zoomFactor;
                    }
                } else {
                    // Do not zoom once the limit is reached
                    if (viewport.isZoomXEnabled() && !limitedX && (mode == 1 || mode == 0))
                        ratioX *= zoomFactor;
                    // Here a factor of 0.5 halves a width of 10 to 5, so a range of 0..10 becomes
                    // 2.5..7.5 around centre 5.
                    if (viewport.isZoomYEnabled() && !limitedY && (mode == 2 || mode == 0))
                        ratioY *= zoomFactor;
                }

                // Minimum width and height, capped by the zoom limits if set
                double minWidth;
                double minHeight;
                if (limits != null) {
                    // The floor never exceeds the limit span: a minimum zoom width of 5 with X
                    // limits 0 to 3 gives 3.
                    minWidth = Math.min(viewport.getMinZoomWidth(), limits[1] - limits[0]);
                    minHeight = Math.min(viewport.getMinZoomHeight(), limits[3] - limits[2]);
                } else {
                    minWidth = viewport.getMinZoomWidth();
                    minHeight = viewport.getMinZoomHeight();
                }

                // Make sure we have some width and height
                ratioX = Math.max(ratioX, minWidth);
                ratioY = Math.max(ratioY, minHeight);

                // Adjust left, right rectangle
                if (viewport.isZoomXEnabled() && (mode == 1 || mode == 0))
                    setRange(centreX - ratioX / 2, centreX + ratioX / 2, i);
                if (viewport.isZoomYEnabled() && (mode == 2 || mode == 0))
                    setBounds(centreY - ratioY / 2, centreY + ratioY / 2, i);
            }
        } else {
            AxisScale scaleAxis = ((ZoomableView)model).getAxisScale();
            // With scale 2 and factor 0.5, inverse gives 1 and the normal direction gives 4.
            if (inverse)
                scaleAxis.setScale(scaleAxis.getScale() * zoomFactor);
            else
                scaleAxis.setScale(scaleAxis.getScale() / zoomFactor);
        }

        // The state records the direction and factor used, not the resulting bounds.
        notifyZoom(new ZoomState(inverse, zoomFactor));
    }
}
