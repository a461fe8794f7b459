// Stand-in for the chart library's zoom listener, called by ZoomAdapter.
package chart.adapter;

public interface ZoomListener {
    void onZoom(ZoomState state);

    void onZoomUpdated();
}
