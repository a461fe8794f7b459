// Stand-in for the chart library's data type read by chart.adapter: one (x, y) point on one axis set.
package chart.core.data;

public class DataPoint {
    private final double x;
    private final double y;
    private final int axisIndex;

    public DataPoint(double x, double y) {
        this(x, y, 0);
    }

    public DataPoint(double x, double y, int axisIndex) {
        this.x = x;
        this.y = y;
        this.axisIndex = axisIndex;
    }

    public double getX() { return x; }
    public double getY() { return y; }
    public int getAxisIndex() { return axisIndex; }
    public double getMinX() { return x; }
    public double getMaxX() { return x; }
    public double getMinY() { return y; }
    public double getMaxY() { return y; }
}
