/*
 * Turns the time elapsed since a given Date into readable text such as "1 hour 2 min 5 sec", and
 * derives per-change and projected durations from that count.
 */
package com.lanvefen.me.fastcharge;

import java.util.Date;

public class DateManager {

    /**
     * Returns the whole seconds from then to now; a date in the future gives a negative value.
     */
    protected static int getSecondsDifference (Date  then) {
        Date now = new Date(System.currentTimeMillis());
        long dateDiff = now.getTime() - then.getTime();
        return (int) dateDiff / 1000;
    }

    /**
     * Splits seconds into parts, so 3725 gives 1 hour, 2 min and 5 sec; zero parts are skipped, so
     * 0 or a negative count yields an empty string.
     */
    protected static String getReadableTime(int seconds) {
        int hours = 0;
        int mins = 0;
        int secs = 0;
        String readableTime = "";

        hours = seconds / 3600;
        mins = (seconds - (hours * 3600)) / 60;
        secs = seconds - (hours * 3600) - (mins * 60);

        if (hours > 0) {
            readableTime = readableTime + hours + " hour ";
        }
        if (mins > 0) {
            readableTime = readableTime + mins + " min ";
        }
        if (secs > 0) {
            readableTime = readableTime + secs + " sec";
        }

        return readableTime;

    }

    protected static String getTimeDifference (Date then) {
        return getReadableTime(getSecondsDifference(then));
    }

    /**
     * Gives seconds per unit of change; change must not be zero, because integer division by zero
     * throws ArithmeticException.
     */
    protected static String getSpeed(Date then, int change) {
        return getReadableTime((getSecondsDifference(then) / change));
    }

    /**
     * Multiplies seconds per unit by chargePercent; for example, 600 s over 5 points at 80 percent
     * gives 120 * 80 = 9600 s, shown as "2 hour 40 min".
     */
    protected static String getApproximateLife(Date then, int change, int chargePercent) {
        return getReadableTime((getSecondsDifference(then) / change) * chargePercent);
    }
}
