// Stand-in for the chart library's x/y chart model: draws a DataSet as a line with points and axes,
// inside the range its AxisViewport holds (edges the viewport leaves unset come from the data).
package chart.core.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import chart.core.data.DataPoint;
import chart.core.data.DataSet;
import chart.core.render.AxisViewport;

import java.text.DecimalFormat;
import java.text.Format;
import java.util.Arrays;
import java.util.Comparator;

public class CoordinateSeries extends ChartElement {
    private static final int TICKS = 4;

    private final DataSet dataset;
    private final AxisViewport viewport;
    private Format xLabelFormat = new DecimalFormat("0.##");
    private Format yLabelFormat = new DecimalFormat("0.##");
    private int lineColor = Color.rgb(0x21, 0x6f, 0xc4);
    private int axisColor = Color.GRAY;
    // Plot area of the last draw, in screen pixels
    private float left, top, right = 1, bottom = 1;

    public CoordinateSeries(DataSet dataset, AxisViewport viewport) {
        this.dataset = dataset;
        this.viewport = viewport;
    }

    public DataSet getDataset() { return dataset; }
    public AxisViewport getViewport() { return viewport; }

    /** Formats x labels, e.g. a java.text.SimpleDateFormat when x is a time in millis. */
    public void setXLabelFormat(Format format) { xLabelFormat = format; }
    public void setYLabelFormat(Format format) { yLabelFormat = format; }
    public void setLineColor(int color) { lineColor = color; }
    public void setAxisColor(int color) { axisColor = color; }

    /** This chart is never drawn rotated. */
    public boolean isRotated(AxisViewport viewport) { return false; }

    /** {minX, maxX, minY, maxY} of the points on this axis set, or null when there are none. */
    public double[] getAxisBounds(int axis) {
        if (dataset == null) return null;
        double[] b = null;
        for (DataPoint p : dataset.getPoints()) {
            if (p.getAxisIndex() != axis) continue;
            if (b == null) b = new double[]{p.getMinX(), p.getMaxX(), p.getMinY(), p.getMaxY()};
            b[0] = Math.min(b[0], p.getMinX());
            b[1] = Math.max(b[1], p.getMaxX());
            b[2] = Math.min(b[2], p.getMinY());
            b[3] = Math.max(b[3], p.getMaxY());
        }
        return b;
    }

    /** Screen position (from the last draw) to {x, y} in data units of this axis set. */
    public double[] toChartPoint(float screenX, float screenY, int axis) {
        double[] r = visibleRange(axis);
        return new double[]{
                r[0] + (screenX - left) / Math.max(right - left, 1) * (r[1] - r[0]),
                r[2] + (bottom - screenY) / Math.max(bottom - top, 1) * (r[3] - r[2])};
    }

    /** The range drawn for this axis set; never empty. */
    private double[] visibleRange(int axis) {
        double[] data = getAxisBounds(axis);
        double[] r = new double[]{viewport.getMinX(axis), viewport.getMaxX(axis),
                viewport.getMinY(axis), viewport.getMaxY(axis)};
        for (int i = 0; i < 4; i++)
            if (Double.isNaN(r[i])) r[i] = data != null ? data[i] : (i % 2 == 0 ? 0 : 1);
        for (int i = 0; i < 4; i += 2) {
            if (!(r[i + 1] > r[i])) {
                double centre = (r[i] + r[i + 1]) / 2;
                double pad = Math.max(Math.abs(centre) * 0.001, 1);
                r[i] = centre - pad;
                r[i + 1] = centre + pad;
            }
        }
        return r;
    }

    @Override
    public void draw(Canvas canvas, int x, int y, int width, int height, Paint paint) {
        float text = paint.getTextSize();
        double[] r = visibleRange(0);
        float labelWidth = Math.max(paint.measureText(yLabelFormat.format(r[2])),
                paint.measureText(yLabelFormat.format(r[3])));
        left = x + labelWidth + text;
        top = y + text * 1.5f;
        right = x + width - paint.measureText(xLabelFormat.format(r[1])) / 2 - text / 2;
        bottom = y + height - text * 2;
        if (right <= left || bottom <= top) return;

        // Axes, ticks and labels (axis set 0)
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(text / 12);
        paint.setColor(axisColor);
        canvas.drawLine(left, top, left, bottom, paint);
        canvas.drawLine(left, bottom, right, bottom, paint);
        for (int i = 0; i <= TICKS; i++) {
            float sx = left + (right - left) * i / TICKS;
            float sy = bottom - (bottom - top) * i / TICKS;
            canvas.drawLine(sx, bottom, sx, bottom + text / 3, paint);
            canvas.drawLine(left - text / 3, sy, left, sy, paint);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(xLabelFormat.format(r[0] + (r[1] - r[0]) * i / TICKS), sx, bottom + text * 1.5f, paint);
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(yLabelFormat.format(r[2] + (r[3] - r[2]) * i / TICKS), left - text / 2, sy + text / 3, paint);
        }
        if (dataset == null) return;
        if (dataset.getTitle() != null) {
            paint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(dataset.getTitle(), left, y + text, paint);
        }

        // Points in x order, joined by lines, clipped to the plot area
        DataPoint[] points = dataset.getPoints();
        Arrays.sort(points, new Comparator<DataPoint>() {
            public int compare(DataPoint a, DataPoint b) { return Double.compare(a.getX(), b.getX()); }
        });
        canvas.save();
        canvas.clipRect(left, top, right, bottom);
        paint.setColor(lineColor);
        paint.setStrokeWidth(text / 6);
        for (int axis = 0; axis < viewport.getAxisCount(); axis++) {
            double[] ar = visibleRange(axis);
            float px = 0, py = 0;
            boolean first = true;
            for (DataPoint p : points) {
                if (p.getAxisIndex() != axis) continue;
                float sx = (float) (left + (p.getX() - ar[0]) / (ar[1] - ar[0]) * (right - left));
                float sy = (float) (bottom - (p.getY() - ar[2]) / (ar[3] - ar[2]) * (bottom - top));
                if (!first) canvas.drawLine(px, py, sx, sy, paint);
                canvas.drawCircle(sx, sy, text / 4, paint);
                px = sx;
                py = sy;
                first = false;
            }
        }
        canvas.restore();
    }
}
