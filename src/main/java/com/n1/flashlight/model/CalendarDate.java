package com.n1.flashlight.model;

/**
 * A calendar day as TimeUtil reads it: month from 1, day of week as a Calendar.DAY_OF_WEEK value.
 */
public class CalendarDate {
    private int year;
    private int month;
    private int dayOfMonth;
    private int dayOfWeek;

    public void setYear(int year) {
        this.year = year;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public void setDayOfMonth(int dayOfMonth) {
        this.dayOfMonth = dayOfMonth;
    }

    public void setDayOfWeek(int dayOfWeek) {
        this.dayOfWeek = dayOfWeek;
    }

    public int getWeekdayIndex() {
        return dayOfWeek;
    }
}
