// Stand-in for the chart library's pan listener, called by ScrollAdapter.
package chart.adapter;

public interface ScrollListener {
    void onScroll();
}
