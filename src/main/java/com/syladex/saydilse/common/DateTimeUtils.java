package com.syladex.saydilse.common;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date and time helpers for the values sent to the server and stored with cards.
 */
public class DateTimeUtils {

    /**
     * The device's time zone id, e.g. "Asia/Kolkata".
     */
    public static String getCurrentTimeZone() {
        return TimeZone.getDefault().getID();
    }

    /**
     * Now as one run of digits, yyyyMMddHHmmssSSS, for building unique file names.
     */
    public static String getCurrentDateTimeMix() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US);
        return sdf.format(new Date());
    }

    /**
     * Rewrites value from one pattern to another, e.g. "05-03-2017 16:30:00" from
     * "dd-MM-yyyy HH:mm:ss" to "yyyy-MM-dd HH:mm:ss" gives "2017-03-05 16:30:00". A null or
     * unreadable value gives "".
     */
    public static String changeDateTimeFormat(String value, String fromPattern, String toPattern) {
        if (value == null) {
            return "";
        }
        try {
            Date date = new SimpleDateFormat(fromPattern, Locale.getDefault()).parse(value.trim());
            return new SimpleDateFormat(toPattern, Locale.getDefault()).format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "";
    }
}
