package com.ellelia.util;

import java.text.DateFormat;
import java.util.Date;

/** Formatting of times. */
public class TimeUtil {

    private TimeUtil() {
    }

    /**
     * The time as date and time text in the given DateFormat styles; a time that is not set
     * (0 or less) is shown as the default time.
     */
    public static String formatTimeInMillis(long time, long defaultTime, int dateStyle, int timeStyle) {
        long t = time > 0 ? time : defaultTime;
        return DateFormat.getDateTimeInstance(dateStyle, timeStyle).format(new Date(t));
    }
}
