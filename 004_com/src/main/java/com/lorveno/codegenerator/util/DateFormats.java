package com.lorveno.codegenerator.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/** Dates as the generated SQL comments and the settings page show them. */
public class DateFormats {

    /** Date and time, e.g. "2024-01-31 13:05:00", for the header of generated SQL. */
    public static String format(Date date) {
        // A new SimpleDateFormat is made on each call because the class is not thread-safe. Unlike
        // formatDate, this method does not handle a null date.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
    }

    /** The day only, e.g. "2024-01-31"; empty for no date. */
    public static String formatDate(Date date) {
        return date == null ? "" : new SimpleDateFormat("yyyy-MM-dd").format(date);
    }
}
