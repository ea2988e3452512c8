package com.esri.core.map;

import java.util.Calendar;

/**
 * Use TimeExtent to represent a span of time between a start
 * date and an end date.
 */
public class TimeExtent {
	
	// The start date
    private Calendar startDate;
    // The end date
    private Calendar endDate;
    
    /**
     * Constructs an instance of the TimeExtent class for the specified date.
     * @param date a time extent for the specified date
     */
    public TimeExtent(Calendar date) {    	
    	// A single date gives a zero-length extent whose start and end are the same Calendar
    	// instance.
    	this(date, date);
    }
    
    /**
     * Constructs an instance of the TimeExtent class for the specified 
     * start and end dates.
     * @param startDate the start date to use for the time interval
     * @param endDate the end date to use for the time interval 
     */
    public TimeExtent(Calendar startDate, Calendar endDate) {    	
    	setStartDate(startDate);
    	setEndDate(endDate);
    }

    /**
     * Gets the start date of the time extent.
     * @return the date associated with the start of the time extent.
     */
    public Calendar getStartDate() {
        return startDate;
    }

    /**
     * Sets (or changes) the start date of the time extent.
     * @param startDate the date associated with the new start of the time extent.
     */
    public void setStartDate(Calendar startDate) {
        this.startDate = startDate;
    }

    /**
     * Gets the end date of the time extent.
     * @return the date associated with the end of the time extent.
     */    
    public Calendar getEndDate() {
        return endDate;
    }

    /**
     * Sets (or changes) the end date of the time extent.
     * @param endDate the end date associated with the new end of the  time extent.
     */    
    public void setEndDate(Calendar endDate) {
    	this.endDate = endDate;
    }
    
    /**
     * Returns true if this time extent object intersects the given Calendar instance.
     * @param aCalendar the date to check for intersection
     * @return true if this TimeExtent intersects the given calendar. false otherwise
     */
    public boolean intersects(Calendar aCalendar) {   	
    	boolean intersects = false;
    	
    	if (aCalendar != null && startDate != null && endDate != null) {
    		// compareTo returns a negative, zero or positive value, so "< 1" means start <= date
    		// and "> -1" means end >= date. Both bounds are inclusive. For example, an extent of
    		// 10..20 contains 10, 15 and 20.
    		if (startDate.compareTo(aCalendar) < 1 && endDate.compareTo(aCalendar) > -1) {
    			intersects = true;
    		}
    	}
    	
    	return intersects;
    }

    /**
     * Returns true if this time extent object intersects the given time extent.
     * @param aTimeExtent the other time extent object to check for intersection
     * @return true if this time extent object intersects the given time extent.
     */    
    public boolean intersects(TimeExtent aTimeExtent) {
    	// Any null date makes the result false, never an exception.
    	if (aTimeExtent == null || aTimeExtent.startDate == null || 
    			aTimeExtent.endDate == null || startDate == null || 
    			endDate == null) {
    		return false;
    	}
    	
    	// Two extents overlap unless one ends before the other starts. Touching endpoints count,
    	// so 10..20 and 20..30 intersect.
    	if (aTimeExtent.startDate.compareTo(endDate) > 0 ||
    			aTimeExtent.endDate.compareTo(startDate) < 0) {
    		return false;
    	}
    	    	
    	return true;
    }    
    
    /**
     * Offsets the time extent by years, months, days
     * and returns the offset time extent in a new instance
     * of the time extent object.
     * @param years the year offset
     * @param months the month offset
     * @param days the day offset
     * @return a new time extent object offset by the given
     * year, month and day offset values
     */
    public TimeExtent offset(int years, int months, int days) {
    	return offset(years, months, days, 0, 0, 0, 0);
    }  
    
    /**
     * Offsets the time extent by hours, minutes, seconds, milliseconds
     * and returns the offset time extent.
     * @param hours the hour offset
     * @param minutes the minute offset
     * @param seconds the second offset
     * @param milliseconds the millisecond offset
     * @return a new time extent object offset by the given
     * offset values
     */
    public TimeExtent offset(int hours, int minutes, int seconds, int milliseconds) {
    	return offset(0, 0, 0, hours, minutes, seconds, milliseconds);
    } 
    
    /**
     * Offsets the time extent and returns the offset time extent.
     * @param years the year offset
     * @param months the month offset
     * @param days the day offset
     * @param hours the hour offset
     * @param minutes the minute offset
     * @param seconds the second offset
     * @param milliseconds the millisecond offset
     * @return a new time extent object offset by the given
     * offset values
     */
    public TimeExtent offset(int years, int months, int days, int hours,
			int minutes, int seconds, int milliseconds) {
		
		// Both startDate and endDate must be non-null, because addOffset clones its argument. The
		// original Calendars are not changed.
		Calendar offsetStartDate = addOffset(startDate, years, months, days, hours,
				minutes, seconds, milliseconds);
		Calendar offsetEndDate = addOffset(endDate, years, months, days, hours,
				minutes, seconds, milliseconds);

		return new TimeExtent(offsetStartDate, offsetEndDate);
	}

    @Override
    public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		TimeExtent other = (TimeExtent) obj;
		if (startDate == null ? other.startDate != null : !startDate.equals(other.startDate))
			return false;
		if (endDate == null ? other.endDate != null : !endDate.equals(other.endDate))
			return false;
		
		return true;
    }
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((startDate == null) ? 0 : startDate.hashCode());
		result = prime * result + ((endDate == null) ? 0 : endDate.hashCode());
		
		return result;
	}

	@Override
	public String toString() {
		// Returns null, not an empty string, when neither date is set.
		if (startDate == null && endDate == null)
			return null;
		
		// A single-instant extent prints as one millisecond value, e.g. "1000". Otherwise the
		// result is "start,end", e.g. "1000,2000", and a missing side is left blank, e.g. ",2000".
		if (startDate != null && startDate.equals(endDate))
			return new Long(startDate.getTimeInMillis()).toString();
		
		return (startDate == null ? "" : startDate.getTimeInMillis()) + "," + 
			(endDate == null ? "" : endDate.getTimeInMillis());
	}
	
	private Calendar addOffset(Calendar date, int years, int months, int days, int hours, int minutes, int seconds, int milliseconds) {
		// The date is cloned so the caller's Calendar is not changed.
		Calendar subStart = (Calendar)date.clone();
        // Fields are added from largest to smallest, and the order matters at month ends. In a
        // non-leap year, Jan 30 plus one month and one day gives Feb 28 and then Mar 1. Adding the
        // day first would give Jan 31 and then Feb 28.
        subStart.add(Calendar.YEAR, years);
        subStart.add(Calendar.MONTH, months);
        subStart.add(Calendar.DATE, days);
        subStart.add(Calendar.HOUR, hours);
        subStart.add(Calendar.MINUTE, minutes);
        subStart.add(Calendar.SECOND, seconds);
        subStart.add(Calendar.MILLISECOND, milliseconds);
		
		return subStart;
	}
}
