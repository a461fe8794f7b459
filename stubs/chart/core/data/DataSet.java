// Stand-in for the chart library's dataset: the points a CoordinateSeries draws, in any order.
package chart.core.data;

import java.util.ArrayList;
import java.util.List;

public class DataSet {
    private final String title;
    private final List<DataPoint> points = new ArrayList<>();

    public DataSet(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public synchronized void add(double x, double y) {
        points.add(new DataPoint(x, y));
    }

    public synchronized void add(DataPoint point) {
        points.add(point);
    }

    public synchronized void clear() {
        points.clear();
    }

    public synchronized DataPoint[] getPoints() {
        return points.toArray(new DataPoint[0]);
    }
}
