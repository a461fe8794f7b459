/*
 * Holds the views of one calendar day cell; CalendarAdapter.getView fills it and stores it as the
 * cell's tag, with periodImage set only for date cells.
 */
package com.GarlaZo.medcard;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

class DayViewHolder {
        TextView eventsText;
        RelativeLayout rowLayout;
        RelativeLayout mainFrame;
        ListView eventListView;
        TextView nameText;
        FrameLayout todayFrame;
        FrameLayout periodFrame;
        ImageView periodImage;
}
