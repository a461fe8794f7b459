/*
 * Holds the chart model shared by the scroll, zoom and auto-scale adapters, and exposes the
 * model's axis viewport as per-axis bounds arrays in the order minX, maxX, minY, maxY. Subclasses
 * read bounds with getBounds and fill unset edges from the model with syncFromModel. They then
 * write results back through setRange for X and setBounds for Y.
 */
package chart.adapter;

import chart.core.render.AxisViewport;
import chart.core.view.ChartElement;
import chart.core.view.CoordinateSeries;

public abstract class ChartAdapter {
    protected ChartElement model;
    protected AxisViewport viewport;
    
    public ChartAdapter(ChartElement model) {
        this.model = model;
        
        // The viewport is only assigned for coordinate series; for other models it stays null, so
        // the viewport helpers below need a CoordinateSeries model.
        if (model instanceof CoordinateSeries) {
            viewport = ((CoordinateSeries)model).getViewport();
        }
    }

    protected void setRange(double x1, double x2, int axis) {
        viewport.setMinX(x1, axis);
        viewport.setMaxX(x2, axis);
    }

    // Copies the model's bounds into every edge the viewport has not fixed
    public void syncFromModel(double[] bounds, int axis) {
        if (model instanceof CoordinateSeries) {
            // Edges the viewport already has set are kept; each unset one is taken from the model
            // and written both into the caller's array, which is changed in place, and into the
            // viewport.
            double[] newBounds = ((CoordinateSeries)model).getAxisBounds(axis);

            // A null result from the model leaves both the array and the viewport unchanged.
            if (newBounds != null) {
                if (!viewport.isMinXSet(axis)) {
                    bounds[0] = newBounds[0];
                    viewport.setMinX(bounds[0], axis);
                }
                if (!viewport.isMaxXSet(axis)) {
                    bounds[1] = newBounds[1];
                    viewport.setMaxX(bounds[1], axis);
                }
                if (!viewport.isMinYSet(axis)) {
                    bounds[2] = newBounds[2];
                    viewport.setMinY(bounds[2], axis);
                }
                if (!viewport.isMaxYSet(axis)) {
                    bounds[3] = newBounds[3];
                    viewport.setMaxY(bounds[3], axis);
                }
            }
        }
    }

    public double[] getBounds(int axis) {
        return new double[]{
                viewport.getMinX(axis),
                viewport.getMaxX(axis),
                viewport.getMinY(axis),
                viewport.getMaxY(axis)
        };
    }

    /**
     * Despite its name this sets the Y range, mirroring setRange for X.
     */
    protected void setBounds(double y1, double y2, int axis) {
        viewport.setMinY(y1, axis);
        viewport.setMaxY(y2, axis);
    }
}
