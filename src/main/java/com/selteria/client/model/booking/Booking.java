/*
 * Serializable holder for a taxi booking being assembled. It keeps pickup and drop-off locations
 * with how each was chosen, the passenger count, a special requirement, and a date and time stored
 * as separate nullable parts. getDate lays whichever parts are set over the current time.
 * isPrepared tells whether every field it requires has been filled.
 */
package com.selteria.client.model.booking;

import com.selteria.client.model.Location;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

public class Booking implements Serializable {

	private static final long serialVersionUID = 1L;

	public enum LocationType {
		COORDINATES, ADDRESS, PLACE, HISTORY
	};

	private Integer noOfPeople;
	private String specialRequirement;

	private Location startLocation;
	private Location endLocation;
	
	private LocationType startLocationType;
	private LocationType endLocationType;

	/**
	 * Each part is null until setDate or setTime runs. monthOfYear goes straight into
	 * Calendar.MONTH, so getDate reads it as zero-based (0 is January).
	 */
	private Integer year, monthOfYear, dayOfMonth, hourOfDay, minute;

	public Booking() {

	}

	public Location getStartLocation() {
		return startLocation;
	}

	public void setStartLocation(Location startLocation) {
		this.startLocation = startLocation;
	}

	/**
	 * Starts from the current instant and overwrites only the set parts, so seconds and
	 * milliseconds always come from now. For example, with only setTime(14, 30), the result is
	 * today at 14:30 plus the current seconds.
	 */
	public Date getDate() {

		Calendar cal = Calendar.getInstance();

		if(year != null)
			cal.set(Calendar.YEAR, year.intValue());
		if(monthOfYear != null)
			cal.set(Calendar.MONTH, monthOfYear.intValue());
		if(dayOfMonth != null)
			cal.set(Calendar.DAY_OF_MONTH, dayOfMonth.intValue());
		if(hourOfDay != null)
			cal.set(Calendar.HOUR_OF_DAY, hourOfDay.intValue());
		if(minute != null)
			cal.set(Calendar.MINUTE, minute.intValue());

		return cal.getTime();

	}

	public Integer getNoOfPeople() {
		return noOfPeople;
	}

	/**
	 * The parameter is a primitive, so once a count is set it can never return to null.
	 */
	public void setNoOfPeople(int noOfPeople) {
		this.noOfPeople = noOfPeople;
	}

	public String getSpecialRequirement() {
		return specialRequirement;
	}

	public void setSpecialRequirement(String specialRequirement) {
		this.specialRequirement = specialRequirement;
	}

	public boolean isPrepared() {

		// The end location is not required. An empty special requirement string counts as set;
		// only null fails.
		return this.startLocation != null && this.isTimeSet()
				&& this.isDateSet() && this.noOfPeople != null
				&& this.specialRequirement != null;
	}

	public LocationType getStartLocationType() {
		return startLocationType;
	}

	public void setStartLocationType(LocationType locationType) {
		this.startLocationType = locationType;
	}

	public Location getEndLocation() {
		return endLocation;
	}

	public void setEndLocation(Location endLocation) {
		this.endLocation = endLocation;
	}

	public LocationType getEndLocationType() {
		return endLocationType;
	}

	public void setEndLocationType(LocationType endLocationType) {
		this.endLocationType = endLocationType;
	}

	public void setDate(int year, int monthOfYear, int dayOfMonth) {

		this.year = year;
		this.monthOfYear = monthOfYear;
		this.dayOfMonth = dayOfMonth;

	}

	public void setTime(int hourOfDay, int minute) {

		this.hourOfDay = hourOfDay;
		this.minute = minute;
	}

	public boolean isDateSet() {

		return this.year != null && this.monthOfYear != null
				&& this.dayOfMonth != null;
	}

	public boolean isTimeSet() {

		return this.hourOfDay != null && this.minute != null;
	}
	
	/**
	 * These getters unbox, so calling one before its part is set throws NullPointerException.
	 * Check isDateSet or isTimeSet first.
	 */
	public int getYear() {
		return year;
	}
	
	public int getMonthOfTheYear() {
		return monthOfYear;
	}
	
	public int getDayOfTheMonth() {
		return dayOfMonth;
	}
	
	public int getHourOfTheDay() {
		return hourOfDay;
	}
	
	public int getMinuteOfTheHour() {
		return minute;
	}

}
