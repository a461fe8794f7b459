// Stand-in for the chart library's viewport: per axis set, the visible x/y range that chart.adapter
// zooms, scrolls and auto-scales, plus pan/zoom limits and switches. An unset edge is NaN and is
// then taken from the data.
package chart.core.render;

import java.util.Arrays;

public class AxisViewport extends AxisScale {
    private final double[][] ranges;    // [axis] = {minX, maxX, minY, maxY}
    private final double[][] initialRanges;
    private double[] panLimits;
    private double[] zoomLimits;
    private boolean panX = true, panY = true, zoomX = true, zoomY = true;
    private double minZoomWidth, minZoomHeight;

    public AxisViewport() {
        this(1);
    }

    public AxisViewport(int axisCount) {
        ranges = new double[axisCount][4];
        for (double[] r : ranges) Arrays.fill(r, Double.NaN);
        initialRanges = new double[axisCount][];
    }

    public int getAxisCount() { return ranges.length; }

    public double getMinX(int axis) { return ranges[axis][0]; }
    public double getMaxX(int axis) { return ranges[axis][1]; }
    public double getMinY(int axis) { return ranges[axis][2]; }
    public double getMaxY(int axis) { return ranges[axis][3]; }
    public void setMinX(double v, int axis) { ranges[axis][0] = v; }
    public void setMaxX(double v, int axis) { ranges[axis][1] = v; }
    public void setMinY(double v, int axis) { ranges[axis][2] = v; }
    public void setMaxY(double v, int axis) { ranges[axis][3] = v; }
    public boolean isMinXSet(int axis) { return !Double.isNaN(ranges[axis][0]); }
    public boolean isMaxXSet(int axis) { return !Double.isNaN(ranges[axis][1]); }
    public boolean isMinYSet(int axis) { return !Double.isNaN(ranges[axis][2]); }
    public boolean isMaxYSet(int axis) { return !Double.isNaN(ranges[axis][3]); }

    /** range = {minX, maxX, minY, maxY}. */
    public void setRange(double[] range, int axis) {
        System.arraycopy(range, 0, ranges[axis], 0, 4);
    }

    /** Forgets every set edge, so the whole data shows again. */
    public void clearRanges() {
        for (double[] r : ranges) Arrays.fill(r, Double.NaN);
    }

    /** A range that auto-scaling restores instead of fitting the data; null removes it. */
    public void setInitialRange(double[] range, int axis) {
        initialRanges[axis] = range == null ? null : range.clone();
    }

    public boolean hasInitialRange(int axis) { return initialRanges[axis] != null; }
    public double[] getInitialRange(int axis) { return initialRanges[axis]; }

    public boolean hasInitialRanges() {
        for (double[] r : initialRanges) if (r != null) return true;
        return false;
    }

    /** null, or {minX, maxX, minY, maxY} that panning may not leave. */
    public void setPanLimits(double[] limits) { panLimits = limits; }
    public double[] getPanLimits() { return panLimits; }

    /** null, or {minX, maxX, minY, maxY} that zooming out may not pass. */
    public void setZoomLimits(double[] limits) { zoomLimits = limits; }
    public double[] getZoomLimits() { return zoomLimits; }

    public void setPanEnabled(boolean x, boolean y) { panX = x; panY = y; }
    public boolean isPanXEnabled() { return panX; }
    public boolean isPanYEnabled() { return panY; }

    public void setZoomEnabled(boolean x, boolean y) { zoomX = x; zoomY = y; }
    public boolean isZoomXEnabled() { return zoomX; }
    public boolean isZoomYEnabled() { return zoomY; }

    /** Smallest visible width and height that zooming in may reach (default 0). */
    public void setMinZoomSize(double width, double height) { minZoomWidth = width; minZoomHeight = height; }
    public double getMinZoomWidth() { return minZoomWidth; }
    public double getMinZoomHeight() { return minZoomHeight; }
}
