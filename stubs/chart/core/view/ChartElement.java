// Stand-in for the chart library's base chart model: something that draws itself into a rectangle.
package chart.core.view;

import android.graphics.Canvas;
import android.graphics.Paint;

public abstract class ChartElement {
    public abstract void draw(Canvas canvas, int x, int y, int width, int height, Paint paint);
}
