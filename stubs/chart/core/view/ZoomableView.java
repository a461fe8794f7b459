// Stand-in for the chart library's centred (non-axis) chart model: a centre point and a scale that
// chart.adapter moves and zooms. Subclasses draw.
package chart.core.view;

import chart.core.render.AxisScale;

public abstract class ZoomableView extends ChartElement {
    private final AxisScale axisScale;
    private int centerX;
    private int centerY;

    protected ZoomableView(AxisScale axisScale) {
        this.axisScale = axisScale;
    }

    public AxisScale getAxisScale() { return axisScale; }
    public int getCenterX() { return centerX; }
    public void setCenterX(int centerX) { this.centerX = centerX; }
    public int getCenterY() { return centerY; }
    public void setCenterY(int centerY) { this.centerY = centerY; }
}
