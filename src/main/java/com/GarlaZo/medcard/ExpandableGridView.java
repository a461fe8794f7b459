/*
 * GridView that, after setExpanded(true), measures to the full height of all its items and so does
 * not scroll inside itself; otherwise it measures like a plain GridView.
 */
package com.GarlaZo.medcard;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.GridView;

public class ExpandableGridView extends GridView {

	boolean expanded = false;

	public ExpandableGridView(Context context) {
		super(context);
	}
		
	public boolean isExpanded() {
		return expanded;
	}

	@Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (isExpanded()) {
            // Calculate entire height by providing a very large height hint.
            // View.MEASURED_SIZE_MASK represents the largest height possible.
            int expandSpec = MeasureSpec.makeMeasureSpec(MEASURED_SIZE_MASK,
                    MeasureSpec.AT_MOST);
            super.onMeasure(widthMeasureSpec, expandSpec);

            ViewGroup.LayoutParams params = getLayoutParams();
            // Writing the measured height into the layout params keeps that height on later layout
            // passes; this needs layout params to exist, so the view must already have a parent.
            params.height = getMeasuredHeight();
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
	
}
