/*
 * Holds one calendar date and its upcoming events. The constructor builds zero-padded "yyyy/MM/dd
 * HH:mm" strings for the start of the day, the start of the next day number, and now, and computes
 * the date's Julian day. setSelectedEvent stores a value and calls queryEvents, which asks the
 * event content URI for rows with edate in [startTime, endTime) and ndate after now. The resulting
 * cursor and its count are kept for the calendar cell.
 */
package com.GarlaZo.medcard;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.format.Time;
import android.widget.BaseAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class EventDay {
        /**
         * eventCount stays 0 until queryEvents has run.
         */
        int selectedEvent, eventCount = 0;
        ArrayList<String> items = new ArrayList<String>();
        Cursor events;
        int year, month, day, julianDay;
        BaseAdapter adapter;
        /**
         * Each day owns a loader that points back at it and can refill its events off the main
         * thread.
         */
        EventLoadTask loader = new EventLoadTask(this);
        Context context;
        String startTime;
        String endTime;
        String now;
        String yearText;
        String monthText;
        String dayText;
        String nextDayText;

        public EventDay(Context context, int day, int year, int month){
        	
        	yearText = String.valueOf(year);
        	monthText = String.valueOf(month + 1);
        	dayText = String.valueOf(day);
        	// Not rolled over at month end: day 31 gives "32", which as a string still sorts after
        	// every time on day 31 and before the next month's first day.
        	nextDayText = String.valueOf(day + 1);

        	if(monthText.length() == 1)
        		monthText =  "0" + monthText;
        	
        	if(dayText.length() == 1)
        		dayText = "0" + dayText;
        
        	if(nextDayText.length() == 1)
        		nextDayText = "0" + nextDayText;
            
            startTime= yearText + "/" + monthText + "/" + dayText + " 00:00";
            endTime= yearText + "/" + monthText + "/" + nextDayText + " 00:00";
        	
        	SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        	// Captured once at construction, so the ndate filter uses the time the day was built.
        	now = format.format(new Date());
            this.day = day;
            this.year = year;
            this.month = month;
            this.context = context;
            Calendar cal = Calendar.getInstance();
            cal.set(year, month, day);
            TimeZone tz = TimeZone.getDefault();
            // Uses the default zone's offset at that instant, converted to seconds as
            // Time.getJulianDay expects.
            julianDay = Time.getJulianDay(cal.getTimeInMillis(), TimeUnit.MILLISECONDS.toSeconds(tz.getOffset(cal.getTimeInMillis())));
        }

    public int getMonth(){
        return month;
    }


        /**
         * Runs the query synchronously on the calling thread.
         */
        public void setSelectedEvent(int selectedEvent){
                this.selectedEvent = selectedEvent;
                queryEvents();
        }

        public void setAdapter(BaseAdapter adapter){
                this.adapter = adapter;
        }

        public int getYear(){
                return year;
        }

        public int getDay(){
                return day;
        }

        public int getEventCount(){
                return eventCount;
        }

        public Cursor getEvents(){
                return events;
        }

        // Loads the events of this day that are still upcoming.
        public void queryEvents(){
        		Uri requestUri = Uri.withAppendedPath(MedcardProvider.eventUri, "0/0/0");

                events = context.getContentResolver().query(
                		requestUri,  // URI
                    new String[]{"Event._id", "name"}, // Projection
                		"?<=edate AND edate<? AND ndate>?",
                    (new String[] { startTime, endTime, now}), // Selection args
                    null // Sort order (none)
                    );

                // Count of rows in the new cursor, which CalendarAdapter uses for the "+n"
                // overflow label.
                eventCount = events.getCount();
        }
}
