// Stand-in for the chart library's scale setting, zoomed by chart.adapter for non-axis charts.
package chart.core.render;

public class AxisScale {
    private float scale = 1f;

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public float getDefaultScale() {
        return 1f;
    }
}
