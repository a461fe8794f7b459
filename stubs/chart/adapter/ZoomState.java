// Stand-in for the chart library's zoom event, sent by ZoomAdapter after every zoom.
package chart.adapter;

public class ZoomState {
    public final boolean inverse;
    public final float factor;

    public ZoomState(boolean inverse, float factor) {
        this.inverse = inverse;
        this.factor = factor;
    }
}
