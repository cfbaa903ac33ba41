/*
 * Plain JUnit checks, without Robolectric, of two static formatters: seconds turned into readable
 * text, and battery health codes turned into labels.
 */
package com.lanvefen.me.fastcharge;

import static org.junit.Assert.assertEquals;

import android.os.BatteryManager;

import org.junit.Test;

public class RulesTest {

    @Test
    public void readableTimeSkipsZeroParts() {
        // 3725 s is 1 h 2 min 5 s; 125 s has no hour part, so the text starts at minutes; 3600
        // leaves "hour " with a trailing space, and 0 gives empty text.
        assertEquals("1 hour 2 min 5 sec", DateManager.getReadableTime(3725));
        assertEquals("2 min 5 sec", DateManager.getReadableTime(125));
        assertEquals("1 hour ", DateManager.getReadableTime(3600));
        assertEquals("", DateManager.getReadableTime(0));
    }

    @Test
    public void healthLabelsAndUnknownCodes() {
        assertEquals("GOOD", BatteryInfoManager.getBatteryHealthString(BatteryManager.BATTERY_HEALTH_GOOD));
        assertEquals("OVER VOLTAGE",
                BatteryInfoManager.getBatteryHealthString(BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE));
        assertEquals("UNSPECIFIED FAILURE",
                BatteryInfoManager.getBatteryHealthString(BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE));
        // 99 is not a health code, so the expected label is empty.
        assertEquals("", BatteryInfoManager.getBatteryHealthString(99));
    }
}
