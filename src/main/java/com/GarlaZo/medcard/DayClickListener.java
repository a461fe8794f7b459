package com.GarlaZo.medcard;

import android.view.View;
import android.widget.AdapterView;

// Forwards a click on a day's event list to the calendar grid cell holding it.
class DayClickListener implements AdapterView.OnItemClickListener {
		final CalendarAdapter adapter;

		DayClickListener(CalendarAdapter calendarAdapter) {
			adapter = calendarAdapter;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			// The list's tag is the grid position set in getView. A fresh cell view is inflated
			// for each click, and the id passed is always 0.
			adapter.gridView.performItemClick(adapter.gridView.getAdapter().getView((Integer)parent.getTag(), null, null), (Integer)parent.getTag(), adapter.gridView.getAdapter().getItemId((Integer)parent.getTag()));
	    }
	}
