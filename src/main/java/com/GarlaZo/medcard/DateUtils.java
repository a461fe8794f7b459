package com.GarlaZo.medcard;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {
	
	  /**
	   * Classifies date against one recorded range, with all strings in "yyyy/MM/dd" form. Checks
	   * run in order and the first match wins: 1 if date lies in [firstDate, lastDate], 3 on the
	   * single day cycleLength/2 + 1 days before firstDate, 2 inside
	   * [firstDate + (shortestCycle - 18 - cycleLength) days,
	   * firstDate + (longestCycle - 11 - cycleLength - 1) days], and 0 otherwise. A string that
	   * fails to parse leaves its Date at the current time.
	   */
	  public static int getPeriodStatus(String date, String firstDate, String lastDate, int longestCycle, int shortestCycle, int cycleLength) {

	        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd"); 
	        Date firstDT = new Date();
	        Date secondDT = new Date();
	        Date lastDT = new Date();
	        Date dateA = new Date();
	        Date dateB = new Date();
	        Date dateC = new Date();

	        try {
	            firstDT = dateFormat.parse(date);
	        } catch (ParseException e) {
	            e.printStackTrace();
	        }
	        
	        try {
	            secondDT = dateFormat.parse(firstDate);
	        } catch (ParseException e) {
	            e.printStackTrace();
	        }

	        try {
	            lastDT = dateFormat.parse(lastDate);
	        } catch (ParseException e) {
	            e.printStackTrace();
	        }
	        
	        //Return 1 if is corresponding to the Period Date
	        if ((firstDT.getTime() >= secondDT.getTime()) && (firstDT.getTime() <= lastDT.getTime()))
	        	return 1;

	        //Return 3 to mark the Ovulation Days
	        dateA.setTime(secondDT.getTime() - (cycleLength/2 + 1) * 24 * 60 * 60 * 1000L); 
            dateB.setTime(dateA.getTime() + 24 * 60 * 60 * 1000);
	        if ((firstDT.getTime() >= dateA.getTime()) && (firstDT.getTime() < dateB.getTime()))
	        	return 3;
	        
            // Example: longestCycle = 30, shortestCycle = 26, cycleLength = 28 gives days -20 to
            // -10 relative to firstDate. Day -15 falls inside this window, but it has already
            // returned 3 above.
            dateA.setTime(secondDT.getTime() + (shortestCycle-18-cycleLength) * 24 * 60 * 60 * 1000L);
            dateB.setTime(secondDT.getTime() + (longestCycle-11-cycleLength-1) * 24 * 60 * 60 * 1000L); 
            
	        if ((firstDT.getTime() >= dateA.getTime()) && (firstDT.getTime() <= dateB.getTime()))
	        	return 2;
	        	
	        return 0;
	  }
	  

    /**
     * Whole days from firstDate to date, negative when date is earlier. A daylight-saving change
     * in between does not shorten or lengthen a day. Both strings must be in "yyyy/MM/dd" form.
     */
    public static long daysBetween(String date, String firstDate) {
        
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd"); 
        Date firstDT = null;
        try {
            firstDT = dateFormat.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
      //set up a calendar so we can get the timestamp (long value)...  
        Calendar first = Calendar.getInstance();
        first.setTime(firstDT);  
        
        Date secondDT = null;
        try {
            secondDT = dateFormat.parse(firstDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar second = Calendar.getInstance();
        second.setTime(secondDT); 
        
        
      //get the timestamp! a big numeric value... take the diff  
        return (first.getTimeInMillis() + first.get(Calendar.DST_OFFSET) - second.getTimeInMillis() - second.get(Calendar.DST_OFFSET))/android.text.format.DateUtils.DAY_IN_MILLIS;  
        
    }
    
    /**
     * Same difference for "yyyy/MM/dd HH:mm" strings. Partial days are dropped, so two times 36
     * hours apart give 1.
     */
    public static long daysBetweenWithTime(String date, String firstDate) {
        
           SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm"); 
           Date firstDT = null;
           try {
               firstDT = dateFormat.parse(date);
           } catch (ParseException e) {
               e.printStackTrace();
           }
         //set up a calendar so we can get the timestamp (long value)...  
           Calendar first = Calendar.getInstance();
           first.setTime(firstDT);  
           
           Date secondDT = null;
           try {
               secondDT = dateFormat.parse(firstDate);
           } catch (ParseException e) {
               e.printStackTrace();
           }
           Calendar second = Calendar.getInstance();
           second.setTime(secondDT); 
           
           
         //get the timestamp! a big numeric value... take the diff  
           return (first.getTimeInMillis() + first.get(Calendar.DST_OFFSET) - second.getTimeInMillis() - second.get(Calendar.DST_OFFSET))/android.text.format.DateUtils.DAY_IN_MILLIS;  
           
       }

}
