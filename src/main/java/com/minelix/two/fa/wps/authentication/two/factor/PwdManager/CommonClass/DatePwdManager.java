/*
 * Formats a Date for list display. The month name, the HH:mm time and the check for today all use
 * the device's default locale and time zone.
 */
package com.minelix.two.fa.wps.authentication.two.factor.PwdManager.CommonClass;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DatePwdManager {

    /**
     * @return If date is today's day the method returns time, e.g. "14:19". Else it returns e.g. "May 16".
     */
    public static String getFormattedDate(Date date) {

        SimpleDateFormat dateMonth = new SimpleDateFormat("MMM d");
        String dateFormatted = dateMonth.format(date);

        Calendar cal = Calendar.getInstance();
        String dateMonthToday = dateMonth.format(cal.getTime());

        SimpleDateFormat year = new SimpleDateFormat("yyyy");
        // Both the month-day text and the year must match today. A date with today's month and day
        // but an earlier year fails the year test and keeps the "MMM d" text.
        if (dateFormatted.equals(dateMonthToday) && year.format(date).equals(year.format(cal.getTime()))) {
            SimpleDateFormat dateTime = new SimpleDateFormat("HH:mm");
            dateFormatted = dateTime.format(date);
        }

        return dateFormatted;
    }

}
