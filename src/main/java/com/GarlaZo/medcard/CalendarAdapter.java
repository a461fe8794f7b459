/*
 * Builds a Monday-first month grid for a GridView and draws each day cell. fillCells loads the
 * profile's recorded periods, last period, cycle parameters and prediction mode through
 * MainActivity.dbHelper. It then fills dayLabels and cells in step with leading blanks, one
 * EventDay per date, and trailing blanks up to Sunday. getView inflates a new cell for each
 * position and marks today. It colours days up to the last recorded end date from
 * DateUtils.getPeriodStatus, or, when prediction mode is 1, predicts later days from cycleLength
 * and cycleOffset. It also shows the day's event cursor in a nested ListView. The constructor must
 * move the calendar to day 1 before fillCells reads its weekday.
 */
package com.GarlaZo.medcard;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class CalendarAdapter extends BaseAdapter {
	LayoutInflater inflater;
	Context context;
	GridView gridView;
	/**
	 * One EventDay per grid cell in display order; blank cells are EventDay(context, 0, 0, 0), so
	 * getDay() == 0 marks them. It must stay the same length as dayLabels, because getCount reads
	 * one and getItem the other.
	 */
	ArrayList<EventDay> cells = new ArrayList<EventDay>();
	/**
	 * Text per cell: the day number, or "" for a blank, which isEnabled uses to make blanks
	 * unclickable.
	 */
	public String[] dayLabels;
	/**
	 * Reset by getView on every call: 3 in portrait, 2 otherwise; events beyond it show as a "+n"
	 * count.
	 */
	int visibleRows = 0;
	EventDay currentDay;
	android.support.v4.widget.SimpleCursorAdapter eventAdapter;
	Calendar calendar;
	int currentPosition;
	int predictionMode = -1;
    /**
     * Maps the "name" column of each event cursor row to the tvText view of the event item layout.
     */
    String[] fromColumns = { "name" };
    int[] toViews = { R.id.tvText };

    ArrayList<DateRange> periods;
    /**
     * Start and end of the last recorded period in "yyyy/MM/dd" form; fillCells leaves them
     * unchanged when getLastPeriod returns null.
     */
    String startDate = "";
    String endDate = "";
    long diffDays;
    DateRange lastPeriod;
    DateRange currentInfo;
    int longestCycle;
    int shortestCycle;
    int dayNumber, profileId;
    int[] cycleParams;
    /**
     * Taken from the first two entries of getCycleParams and read only by the prediction branch of
     * getView.
     */
    int cycleLength, cycleOffset;
    boolean hasMark;

    public void onDataChanged() {
    }
		public void fillCells(){
			// Each call re-reads the database and rebuilds both arrays from scratch.
			profileId = MainActivity.dbHelper.getProfileId();
			periods=MainActivity.dbHelper.getPeriods(profileId);
			lastPeriod = MainActivity.dbHelper.getLastPeriod(profileId);
			if(lastPeriod != null){
				startDate=lastPeriod.startDate;
				endDate=lastPeriod.endDate;
			}
			    cycleParams = MainActivity.dbHelper.getCycleParams(profileId);
			    predictionMode = MainActivity.dbHelper.getPredictionMode(profileId);
			    cycleLength = cycleParams[0];
			    cycleOffset = cycleParams[1];

	            // Cleared first because cells are appended; without it a second call would leave
	            // old cells ahead of the new ones.
	            cells.clear();
	            int actualMaximum = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
	            // Read while the calendar sits on day 1, so this is the month's first weekday,
	            // with Sunday = 1 through Saturday = 7.
	            int firstWeekday = calendar.get(Calendar.DAY_OF_WEEK);
	            int year = calendar.get(Calendar.YEAR);
	            int month = calendar.get(Calendar.MONTH);
	            // A separate Calendar for the month's last day leaves the shared calendar on day
	            // 1.
	            Calendar lastDay = Calendar.getInstance();
	            lastDay.set(year, month, actualMaximum);
	            // weekday of the last day of the month, Monday = 1 ... Sunday = 7
	            int lastWeekday = lastDay.get(Calendar.DAY_OF_WEEK) - 1;
	            if (lastWeekday == 0)
	            	lastWeekday = 7;
	            
	            TimeZone tz = TimeZone.getDefault();
	            // Length is leading blanks + days + trailing blanks. Example: a 30-day month
	            // starting Wednesday (firstWeekday = 4) ends on Thursday (lastWeekday = 4), giving
	            // 2 + 30 + 3 = 35 cells, five full weeks. A Sunday start needs 6 leading blanks.
	            if(firstWeekday == 1)
	            	dayLabels = new String[actualMaximum + 6+ 7 - lastWeekday];
	            else
	            	dayLabels = new String[actualMaximum + firstWeekday - 2+ 7 - lastWeekday];

	            // blank cells before the first day of the month
	            int r = 0;
	            if (firstWeekday > 1){
	              // These loops add one blank more than needed, and the extra one is dropped
	              // below. A Monday start (firstWeekday = 2) needs no blanks, so r is set to 1.
	              if (firstWeekday > 2)
	            	  for (r = 0; r < (firstWeekday - 1); r++){
	            		  dayLabels[r] = "";
	            		  EventDay eventDay = new EventDay(context, 0, 0, 0);
	            		  cells.add(eventDay);
	            	  }
	              else 
	            	  r = 1;
	            }
	            else {
	            	for (r = 0; r < 7; r++){
	            	dayLabels[r] = "";
	            	EventDay eventDay = new EventDay(context, 0, 0, 0);
	            	cells.add(eventDay);
	            	}
	            }
	              
	            // Day numbers start at 1 and also become the cell labels.
	            dayNumber = 1;
	            // After the blank loops r is one past the extra blank. With a Wednesday start
	            // three blanks go in (r = 3), cells[2] is removed and r-- leaves 2, the index of
	            // the first date. A Sunday start removes cells[6] and leaves 6; a Monday start
	            // skips the removal and r-- gives 0.
	            if(r > 0)
	            	if(cells.size() > 0 && r != 1)
	            		cells.remove(r - 1);
	            r--;

	              // The bound is the array length minus the trailing blanks, so exactly
	              // actualMaximum dates are added.
	              while(r < dayLabels.length - (7 - lastWeekday)) {
	            	  EventDay eventDay = new EventDay(context, dayNumber, year, month);
	            	  Calendar cal = Calendar.getInstance();
					  cal.set(year, month, dayNumber);
					  // Time.getJulianDay takes the zone offset in seconds, so the default zone's
					  // offset at that instant, daylight saving included, is converted from
					  // milliseconds.
					  int julianDay = Time.getJulianDay(cal.getTimeInMillis(), TimeUnit.MILLISECONDS.toSeconds(tz.getOffset(cal.getTimeInMillis())));
		            	  eventDay.setAdapter(this);
		            	  // Besides storing the Julian day, this runs the day's event query at
		            	  // once, so building a month issues one content query per date.
		            	  eventDay.setSelectedEvent(julianDay);
		                  dayLabels[r] = ""+dayNumber;
		                  dayNumber++;
	            	  cells.add(eventDay);
	            	  r++;
	              }
	              
		  	      // blank cells after the last day of the month
		  	      for (int m = (dayLabels.length - (7 - lastWeekday)); m < dayLabels.length; m++){
		  	    	  dayLabels[m] = "";
		  	    	  EventDay eventDay = new EventDay(context, 0, 0, 0);
		  	    	  cells.add(eventDay);
		  	      }
	            
		}

        @Override
        public boolean isEnabled(int position) {
                // Blank cells carry "" and are disabled; every date cell is enabled.
                return  (dayLabels[position] == "") ? false: true;
        }
	public CalendarAdapter(Context context, Calendar cal, GridView gridView){
		this.calendar = cal;
		this.context = context;
		this.gridView = gridView;
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Moves the caller's own Calendar object to day 1, because fillCells reads DAY_OF_WEEK
		// from it as the month's first weekday.
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		fillCells();
	}


	@Override
	public int getCount() {
		return dayLabels.length;
	}

	@Override
	public Object getItem(int position) {
		return cells.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every item has id 0; DayClickListener passes this id on to performItemClick.
		return 0;
	}

	/**
	 * Every cell is inflated and bound anew, so a recycled convertView never shows another day's
	 * number, colours or events.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	    View rowView = null;
	    currentPosition = position;

	    if(rowView == null){
	        // inflate the layout
	    	if(AppSettings.theme == 1)
	    		rowView = inflater.inflate(R.layout.day_view, parent, false);
	    	else
	    		rowView = inflater.inflate(R.layout.day_view_black, parent, false);
	      // well set up the ViewHolder
	        DayViewHolder viewHolder = new DayViewHolder();
	        viewHolder.todayFrame = (FrameLayout) rowView.findViewById(R.id.today_frame);
	        viewHolder.periodFrame = (FrameLayout) rowView.findViewById(R.id.period_frame);
	        viewHolder.eventsText = (TextView) rowView.findViewById(R.id.textViewEvents);
	        viewHolder.nameText = (TextView) rowView.findViewById(R.id.textViewName);
			// Today's date in the default zone and locale, compared field by field with the cell's
			// date.
			Calendar cal = Calendar.getInstance(TimeZone.getDefault(), Locale.getDefault());
			EventDay day = cells.get(position);
			String dateTemplate;
			// Months are zero-based, so month 8 becomes "09" and month 9 becomes "10". Zero
			// padding keeps dateTemplate in "yyyy/MM/dd" form, where string order matches date
			// order for four-digit years.
			String monthText = day.getMonth() < 9 ? "0" + (day.getMonth() + 1) : String.valueOf(day.getMonth() + 1);
			String dayText = day.getDay() < 10 ? "0" + day.getDay(): String.valueOf(day.getDay());
			dateTemplate = day.getYear() + "/" + monthText + "/" + dayText ;

			if ((day.getYear() == cal.get(Calendar.YEAR)) && (day.getMonth() == cal.get(Calendar.MONTH)) && (day.getDay() == cal.get(Calendar.DAY_OF_MONTH))) {
				viewHolder.todayFrame.setBackgroundResource(R.drawable.today);
			}

			// "0/01/00" is the date of a blank cell
			if(dateTemplate.compareTo("0/01/00") != 0){
				viewHolder.periodImage = (ImageView) rowView.findViewById(R.id.imageViewPeriod);
				int status = 0;
				hasMark = false;
				// Dates on or before the last recorded end date are classified against the
				// recorded ranges; later dates fall to the prediction branch.
				if (dateTemplate.compareTo(endDate) <= 0 ){
					// The first range that gives a non-zero status wins, so the order of periods
					// sets priority.
					for (int z = 0; (z < periods.size()) && (status == 0); z++ ) {
						status = DateUtils.getPeriodStatus(dateTemplate, periods.get(z).startDate, periods.get(z).endDate, periods.get(z).longestCycle , periods.get(z).shortestCycle , periods.get(z).cycleLength);
					}

					// Status 1 gets the dark pink frame, a white day number and the w01 icon;
					// statuses 2 and 3 only set an icon.
					if (status == 1) {
						
						if(AppSettings.theme == 1)
							viewHolder.periodFrame.setBackgroundResource(R.color.pink_dark);
						else
							viewHolder.periodFrame.setBackgroundResource(R.color.pink_dark_black);
						    viewHolder.eventsText.setTextColor(context.getResources().getColor(R.color.white));
						    viewHolder.periodImage.setBackgroundResource(R.drawable.w01);
					    }
					else if (status == 2){
						    viewHolder.periodImage.setBackgroundResource(R.drawable.w02);
					    }
					else if (status == 3){
							viewHolder.periodImage.setBackgroundResource(R.drawable.w06);
						    }
				    }
				else if(MainActivity.dbHelper.getPredictionMode(profileId) == 1 && startDate.compareTo("") != 0 ){
						// dates after the last recorded period are predicted from the cycle length
						diffDays = DateUtils.daysBetween(dateTemplate, startDate);
					    currentInfo = MainActivity.dbHelper.getLastPeriod(profileId);
					    longestCycle = currentInfo.longestCycle;
					    shortestCycle = currentInfo.shortestCycle;

					    // The remainder of diffDays modulo cycleLength places the date inside a
					    // repeating cycle; cycleLength must not be 0, or the modulo throws
					    // ArithmeticException.
					    if(diffDays >= 0){
					    // With cycleLength 28 this marks remainders 11 to 16 with w02.
					    if((diffDays % cycleLength > (cycleLength - 18)) && (diffDays % cycleLength < (cycleLength - 11)) && hasMark == false){
									viewHolder.periodImage.setBackgroundResource(R.drawable.w02);
								         }
										
								// Runs after the range check, so with cycleLength 28, remainder 14
								// first gets w02 and then w06 replaces it.
								if((diffDays % cycleLength == (cycleLength - 14)) && hasMark == false){
									viewHolder.periodImage.setBackgroundResource(R.drawable.w06);
								         }

								// The first cycleOffset days of each predicted cycle are drawn as
								// period days: with cycleLength 28 and cycleOffset 5, diffDays 28
								// to 32 give remainders 0 to 4.
								if((diffDays % cycleLength < cycleOffset) && hasMark == false){
									if(AppSettings.theme == 1)
										viewHolder.periodFrame.setBackgroundResource(R.color.pink_bright);
									else
										viewHolder.periodFrame.setBackgroundResource(R.color.pink_bright_black);
									    viewHolder.periodImage.setBackgroundResource(R.drawable.w01);
								         }
								     }
					                }

			           	}

			viewHolder.rowLayout = (RelativeLayout) rowView.findViewById(R.id.rl);
			viewHolder. eventsText.setVisibility(View.VISIBLE);
			viewHolder.rowLayout.setVisibility(View.VISIBLE);
			viewHolder.mainFrame = (RelativeLayout) rowView.findViewById(R.id.main_frame);
			viewHolder.mainFrame.setVisibility(View.VISIBLE);
	         
	           currentDay = cells.get(position);
	    	  // A new EventListAdapter over this day's cursor is built on every getView call.
	    	  eventAdapter = new EventListAdapter(context, R.layout.eventitem, currentDay.getEvents(), fromColumns, toViews, 0);
	          viewHolder.eventListView = (ListView) rowView.findViewById(R.id.listView1);
	          viewHolder.eventListView.setVisibility(View.VISIBLE);
	          viewHolder.eventListView.setAdapter(eventAdapter);
	          // The position tag lets DayClickListener find the grid cell that holds this list.
	          viewHolder.eventListView.setTag(position);
			  viewHolder.eventListView.setOnItemClickListener(new DayClickListener(this));

	          // The nested list does not take focus and gets a transparent selector, so its rows
	          // show no highlight of their own.
	          viewHolder.eventListView.setFocusable(false);
	          viewHolder.eventListView.setFocusableInTouchMode(false);
	          viewHolder.eventListView.setSelector(android.R.color.transparent);

			// Day 0 marks a blank cell, which gets a plain background instead of a number.
			if(currentDay.getDay() == 0) {
				viewHolder.rowLayout.setVisibility(View.VISIBLE);
				if(AppSettings.theme == 1)
					viewHolder.rowLayout.setBackgroundColor(Color.WHITE);
				else
					viewHolder.rowLayout.setBackgroundColor(context.getResources().getColor(R.color.dark_black_calendar));
			} else {
				viewHolder.eventsText.setVisibility(View.VISIBLE);
				viewHolder.eventsText.setText(String.valueOf(currentDay.getDay()));
			}
			// number of event rows that fit into a cell
			if(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
				visibleRows = 3;
			else
				visibleRows = 2;
	    	  
	    	  // In portrait a day with 5 events shows "+2"; when nothing overflows, the label is
	    	  // cleared and its background made transparent.
	    	  if (currentDay.getEventCount() > visibleRows) {
	    		  viewHolder.nameText.setText("+" + (currentDay.getEventCount() - visibleRows));
	    	  } else {
	    		  viewHolder.nameText.setText("");
	    		  viewHolder.nameText.setBackgroundResource(R.color.transparent_background);
	    	  }
	    	  // store the holder with the view.
	    	  rowView.setTag(viewHolder);
	      }else{
	    	  DayViewHolder viewHolder = (DayViewHolder) convertView.getTag();
	       }

	    return rowView;

	}


}
