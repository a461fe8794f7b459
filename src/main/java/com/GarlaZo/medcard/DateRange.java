package com.GarlaZo.medcard;

/**
 * One Period row. start/startDate and end/endDate hold the same "yyyy/MM/dd" values under the two
 * names the callers use; longestCycle = pmax, shortestCycle = pmin, cycleLength = pcycle.
 */
public class DateRange {
	public int id;
	public String start;
	public String end;
	public String startDate;
	public String endDate;
	public int longestCycle;
	public int shortestCycle;
	public int cycleLength;

	public DateRange(int id, String start, String end, int cycleLength, int longestCycle, int shortestCycle) {
		this.id = id;
		this.start = start;
		this.end = end;
		this.startDate = start;
		this.endDate = end;
		this.cycleLength = cycleLength;
		this.longestCycle = longestCycle;
		this.shortestCycle = shortestCycle;
	}
}
