/*
 * Small time helpers. They return the current epoch milliseconds and a localized weekday name read
 * through the application context. They also read today's date fields in the GMT+8 zone into a
 * CalendarDate.
 */
package com.n1.flashlight.util;

import com.bigweb.flashlight.R;
import com.n1.flashlight.MainApp;
import com.n1.flashlight.model.CalendarDate;

import java.util.Calendar;
import java.util.TimeZone;

public class TimeUtil {

    /**
     * 获得当前时间
     */
    public static long now() {
        return System.currentTimeMillis();
    }


    /**
     * 根据 Calendar.DAY_OF_WEEK 的值返回星期名称
     */
    public static String getWeekdayName(int day) {
        // Starts at Monday, so any value outside Calendar.SUNDAY through SATURDAY also returns
        // Monday.
        int id = R.string.monday;
        switch (day) {
            case Calendar.SUNDAY:
                id = R.string.sunday;
                break;
            case Calendar.MONDAY:
                id = R.string.monday;
                break;
            case Calendar.TUESDAY:
                id = R.string.tuesday;
                break;
            case Calendar.WEDNESDAY:
                id = R.string.wednesday;
                break;
            case Calendar.THURSDAY:
                id = R.string.thursday;
                break;
            case Calendar.FRIDAY:
                id = R.string.friday;
                break;
            case Calendar.SATURDAY:
                id = R.string.saturday;
                break;
            default:
        }

        // Depends on MainApp.appContext being set before this is called.
        return MainApp.appContext.getString(id);
    }

    public static CalendarDate getCurrentDate(){
        Calendar calendar=Calendar.getInstance();
        // The fields are computed in GMT+8 whatever the device zone is. Example: 20:00 UTC reads
        // as 04:00 on the following day.
        calendar.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));

        CalendarDate date=new CalendarDate();
        date.setYear(calendar.get(Calendar.YEAR));
        // Calendar months are zero-based, so January (0) is stored as 1.
        date.setMonth(calendar.get(Calendar.MONTH)+1);
        date.setDayOfMonth(calendar.get(Calendar.DAY_OF_MONTH));
        // Kept in Calendar numbering, Sunday 1 to Saturday 7, the same values getWeekdayName
        // accepts.
        date.setDayOfWeek(calendar.get(Calendar.DAY_OF_WEEK));
        return date;
    }
}
