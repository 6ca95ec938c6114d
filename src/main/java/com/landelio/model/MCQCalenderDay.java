/*
 * Holds one calendar day together with the colours and backgrounds used to draw it in a normal and
 * a selected state. The year, month and day fields and the Calendar are stored separately. Only
 * the three-number constructor and from fill both, and the setters on either side never update the
 * other, so callers that change one must keep the other in step themselves.
 */
package com.landelio.model;

import android.graphics.drawable.Drawable;

import java.util.Calendar;

public class MCQCalenderDay {

	/**
	 * Plain numbers as passed in, never read back from the Calendar, so they stay 0 after the
	 * no-argument or Calendar constructor.
	 */
	private int year;
	private int month;
	private int day;

	private Calendar calendar;

	/**
	 * Normal-state and selected-state styling, each as a resource id, a Drawable and a label
	 * colour; the ints stay 0 until set.
	 */
	private int backgroundResource;
	private Drawable backgroundDrawable;
	private int labelColor;
	private int selectedBackgroundResource;
	private Drawable selectedBackgroundDrawable;
	private int selectedLabelColor;

	public MCQCalenderDay() {
		calendar = Calendar.getInstance();
	}

	public MCQCalenderDay(int year, int month, int day) {
		this.year = year;
		this.month = month;
		this.day = day;

		this.calendar = Calendar.getInstance();
		// Calendar.set takes a zero-based month, so month 0 gives January; the time of day is left
		// at the current time from getInstance.
		this.calendar.set(year, month, day);
	}

	public MCQCalenderDay(Calendar calendar) {
		this.calendar = calendar;
	}

	public static MCQCalenderDay from(int year, int month, int day) {
		return new MCQCalenderDay(year, month, day);
	}

	public Drawable getBackgroundDrawable() {
		return backgroundDrawable;
	}

	public int getBackgroundResource() {
		return backgroundResource;
	}

	public Calendar getCalendar() {
		return calendar;
	}

	public int getDay() {
		return day;
	}

	public int getLabelColor() {
		return labelColor;
	}

	public int getMonth() {
		return month;
	}

	public Drawable getSelectedBackgroundDrawable() {
		return selectedBackgroundDrawable;
	}

	public int getSelectedBackgroundResource() {
		return selectedBackgroundResource;
	}

	public int getSelectedLabelColor() {
		return selectedLabelColor;
	}

	public int getYear() {
		return year;
	}

	public void setBackgroundDrawable(Drawable backgroundDrawable) {
		this.backgroundDrawable = backgroundDrawable;
	}

	public void setBackgroundResource(int backgroundResource) {
		this.backgroundResource = backgroundResource;
	}

	public void setCalendar(Calendar calendar) {
		this.calendar = calendar;
	}

	public void setDay(int day) {
		this.day = day;
	}

	public void setLabelColor(int labelColor) {
		this.labelColor = labelColor;
	}

	public void setMonth(int month) {
		this.month = month;
	}

	public void setSelectedBackgroundDrawable(
			Drawable selectedBackgroundDrawable) {
		this.selectedBackgroundDrawable = selectedBackgroundDrawable;
	}

	public void setSelectedBackgroundResource(int selectedBackgroundResource) {
		this.selectedBackgroundResource = selectedBackgroundResource;
	}

	public void setSelectedLabelColor(int selectedLabelColor) {
		this.selectedLabelColor = selectedLabelColor;
	}

	public void setYear(int year) {
		this.year = year;
	}
}
