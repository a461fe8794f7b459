package com.GarlaZo.medcard;

import android.content.Context;
import android.database.Cursor;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Month calendar: the month title, a Monday-first row of weekday names and a 7-column grid of
 * days built by CalendarAdapter. A tap on the title goes to eventCallback, a tap on a day to the
 * day listener, and a fling moves to the next or previous month.
 */
public class ExtendedCalendarView extends LinearLayout implements AdapterView.OnItemClickListener {

	Calendar calendar;
	GridView dayGrid;
	CalendarAdapter adapter;
	TextView monthText;
	EventCallback eventCallback;
	ItemClickListener dayListener;
	EventDay selectedDay;
	int gestureType;
	GestureDetector gestureDetector;
	CalendarTouchListener touchListener;

	public ExtendedCalendarView(Context context) {
		super(context);
		init(context);
	}

	public ExtendedCalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		calendar = Calendar.getInstance();

		monthText = new TextView(context);
		monthText.setGravity(Gravity.CENTER);
		monthText.setTextSize(20);
		monthText.setPadding(0, 10, 0, 10);
		monthText.setOnClickListener(new CalendarClickListener(this));
		addView(monthText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		// Weekday names, Monday first, as the grid is.
		LinearLayout weekDays = new LinearLayout(context);
		String[] names = new DateFormatSymbols().getShortWeekdays();
		for (int i = 0; i < 7; i++) {
			TextView dayName = new TextView(context);
			dayName.setGravity(Gravity.CENTER);
			dayName.setText(names[(i + 1) % 7 + 1]);
			weekDays.addView(dayName, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
		addView(weekDays, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		ExpandableGridView grid = new ExpandableGridView(context);
		grid.setNumColumns(7);
		grid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		grid.setExpanded(true);
		dayGrid = grid;
		addView(dayGrid, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		dayGrid.setOnItemClickListener(this);

		gestureDetector = new GestureDetector(context, new CalendarGestureListener(this));
		touchListener = new CalendarTouchListener(this);

		if (!isInEditMode()) {
			refresh();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every touch passes here, also those the day cells' lists take, so a fling over any part
		// of the calendar changes the month.
		touchListener.onTouch(this, ev);
		return super.dispatchTouchEvent(ev);
	}

	public void setOnDayClickListener(ItemClickListener listener) {
		dayListener = listener;
		// Today is picked at the start, while the month shown is the current one.
		Calendar today = Calendar.getInstance();
		if (calendar.get(Calendar.YEAR) == today.get(Calendar.YEAR)
				&& calendar.get(Calendar.MONTH) == today.get(Calendar.MONTH)) {
			selectDay(today.get(Calendar.DAY_OF_MONTH));
		}
	}

	public void setOnMonthClickListener(EventCallback callback) {
		eventCallback = callback;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		selectedDay = (EventDay) adapter.getItem(position);
		if (dayListener != null) {
			dayListener.onItemClick(parent, view, position, id, selectedDay);
		}
	}

	/**
	 * Picks the given day of the month shown, as a tap on its cell does.
	 */
	void selectDay(int day) {
		for (int i = 0; i < adapter.cells.size(); i++) {
			if (adapter.cells.get(i).getDay() == day) {
				onItemClick(dayGrid, null, i, adapter.getItemId(i));
				return;
			}
		}
	}

	/**
	 * Builds the grid again for the month in calendar, with the periods and events read anew.
	 */
	public void refresh() {
		CalendarAdapter oldAdapter = adapter;
		adapter = new CalendarAdapter(getContext(), calendar, dayGrid);
		dayGrid.setAdapter(adapter);
		monthText.setText(new SimpleDateFormat("LLLL yyyy").format(calendar.getTime()));
		if (oldAdapter != null) {
			closeCursors(oldAdapter);
		}
	}

	/**
	 * Closes the cells' event cursors. Called when the screen is left.
	 */
	public void release() {
		if (adapter != null) {
			closeCursors(adapter);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// The screen is gone: its cursors are closed, however it was left.
		super.onDetachedFromWindow();
		release();
	}

	private void closeCursors(CalendarAdapter calendarAdapter) {
		for (EventDay eventDay : calendarAdapter.cells) {
			Cursor events = eventDay.getEvents();
			if (events != null && !events.isClosed()) {
				events.close();
			}
		}
	}

	public void setGesture(int type) {
		gestureType = type;
	}

	public void nextMonth() {
		calendar.add(Calendar.MONTH, 1);
		selectedDay = null;
		refresh();
	}

	public void previousMonth() {
		calendar.add(Calendar.MONTH, -1);
		selectedDay = null;
		refresh();
	}
}
