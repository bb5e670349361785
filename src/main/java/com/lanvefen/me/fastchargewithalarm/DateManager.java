/*
 * Turns the time since a past Date into readable text. getTimeDifference takes the whole seconds
 * elapsed from getSecondsDifference and formats them with getReadableTime.
 */
package com.lanvefen.me.fastchargewithalarm;

import java.util.Date;

public class DateManager {

    // Whole seconds from the given date to now
    protected static int getSecondsDifference(Date date) {
        return (int) ((System.currentTimeMillis() - date.getTime()) / 1000);
    }

    // Seconds as hours, minutes and seconds, e.g. 3725 gives "1 h 2 m 5 s"; zero leading units are left out
    protected static String getReadableTime(int seconds) {
        int hours = seconds / 3600;
        int minutes = (seconds % 3600) / 60;
        // The seconds part is always present, and once hours show, the minutes stay even at zero,
        // so 3600 gives "1 h 0 m 0 s".
        String time = (seconds % 60) + " s";
        if (hours > 0) {
            return hours + " h " + minutes + " m " + time;
        }
        if (minutes > 0) {
            return minutes + " m " + time;
        }
        return time;
    }

    // Readable time from the given date to now
    protected static String getTimeDifference(Date date) {
        return getReadableTime(getSecondsDifference(date));
    }
}
