/*
 * Resets the chart to a default view. For a coordinate series with a dataset, it either restores
 * the viewport's stored initial ranges or fits each axis to the points assigned to it, with a
 * small margin. For any other model, it resets the zoomable view's axis scale to its default. The
 * viewport used here comes from the ChartAdapter constructor.
 */
package chart.adapter;

import chart.core.data.DataPoint;
import chart.core.render.AxisScale;
import chart.core.view.ChartElement;
import chart.core.view.CoordinateSeries;
import chart.core.view.ZoomableView;

public class AutoScaleAdapter extends ChartAdapter {
    
    public AutoScaleAdapter(ChartElement model) {
        super(model);
    }

    public void autoScale() {
        int axisCount;
        if (model instanceof CoordinateSeries) {
            // Without a dataset there is nothing to fit, so the viewport is left as it is.
            if (((CoordinateSeries)model).getDataset() == null) return;
            // Check if any of the axis should be automatically scaled
            axisCount = viewport.getAxisCount();
            // Initial ranges take priority: once any exist, the data is not scanned at all, and
            // axes without their own initial range keep their current range.
            if (viewport.hasInitialRanges()) {
                for (int i = 0; i < axisCount; i++)
                    if (viewport.hasInitialRange(i))
                        viewport.setRange(viewport.getInitialRange(i), i);
            } else {
                DataPoint[] data = ((CoordinateSeries)model).getDataset().getPoints();
                int numPoints = data.length;
                if (numPoints > 0) {
                    for (int i = 0; i < axisCount; i++) {
                        // Slots are minX, maxX, minY, maxY, seeded at the extremes so the first
                        // matching point replaces all four.
                        double[] bounds = new double[]{Double.MAX_VALUE, -Double.MAX_VALUE,
                                Double.MAX_VALUE, -Double.MAX_VALUE};

                        // Adjust bounds
                        for (int j = 0; j < numPoints; j++) {
                            // Only points whose axis index equals this axis widen its bounds.
                            if (i == data[j].getAxisIndex()) {
                                bounds[0] = Math.min(bounds[0], data[j].getMinX());
                                bounds[1] = Math.max(bounds[1], data[j].getMaxX());
                                bounds[2] = Math.min(bounds[2], data[j].getMinY());
                                bounds[3] = Math.max(bounds[3], data[j].getMaxY());
                            }
                        }

                        // Autoscale
                        double deltaX = Math.abs(bounds[1] - bounds[0]) / 40;
                        // Each side gets 1/40 of the span as padding, so data spanning X 0 to 40
                        // gives a delta of 1 and a range of -1 to 41.
                        double deltaY = Math.abs(bounds[3] - bounds[2]) / 40;
                        viewport.setRange(new double[]{bounds[0] - deltaX, bounds[1] + deltaX,
                                bounds[2] - deltaY, bounds[3] + deltaY}, i);
                    }
                }
            }
        } else {
            // Any model that is not a CoordinateSeries must be a ZoomableView for this cast to
            // succeed.
            AxisScale scaleAxis = ((ZoomableView)model).getAxisScale();
            scaleAxis.setScale(scaleAxis.getDefaultScale());
        }
    }
}
