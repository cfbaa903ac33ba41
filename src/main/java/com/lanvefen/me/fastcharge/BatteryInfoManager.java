/*
 * Static helpers that turn values from the platform's battery broadcast into display strings, and
 * read the battery's rated capacity. Health and plug codes are compared against the BatteryManager
 * constants in turn, and a code that matches none of them yields an empty string. The capacity
 * lookup reaches the hidden PowerProfile class by reflection in two separate steps, so a failure
 * in either step only prints a stack trace and leaves the result at zero.
 */
package com.lanvefen.me.fastcharge;

import android.content.Context;
import android.os.BatteryManager;
import android.os.Build;

public class BatteryInfoManager {
    /**
     * Maps a BATTERY_HEALTH_* code to a label, stopping at the first equal constant; for example,
     * BATTERY_HEALTH_OVERHEAT gives "OVER HEAT".
     */
    protected static String getBatteryHealthString(int health) {
        String healthString = "";

        if (health == BatteryManager.BATTERY_HEALTH_COLD) {
            healthString = "COLD";
        } else if (health == BatteryManager.BATTERY_HEALTH_DEAD) {
            healthString = "DEAD";
        } else if (health == BatteryManager.BATTERY_HEALTH_GOOD) {
            healthString = "GOOD";
        } else if (health == BatteryManager.BATTERY_HEALTH_OVERHEAT) {
            healthString = "OVER HEAT";
        } else if (health == BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE) {
            healthString = "OVER VOLTAGE";
        } else if (health == BatteryManager.BATTERY_HEALTH_UNKNOWN) {
            healthString = "UNKNOWN";
        } else if (health == BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE) {
            healthString = "UNSPECIFIED FAILURE";
        }

        return healthString;
    }

    public static double getBatteryCapacity(Context context) {
        Object powerProfile = null;
        // Zero is the result whenever reflection fails, so a caller cannot tell a failed lookup
        // from a reported zero.
        double batteryCapacity = 0;

        try {
            // If this construction fails, powerProfile stays null. The invoke below then throws,
            // is caught, and the method returns 0.
            powerProfile = Class.forName("com.android.internal.os.PowerProfile")
                    .getConstructor(Context.class).newInstance(context);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The cast unboxes the Object returned by invoke; any exception here, including a
            // ClassCastException when the value is not a Double, is caught and leaves the capacity
            // at 0.
            batteryCapacity = (double) Class.forName("com.android.internal.os.PowerProfile")
                    .getMethod("getAveragePower", String.class)
                    .invoke(powerProfile, "battery.capacity");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return batteryCapacity;
    }

    /**
     * A plug value of 0 means no charger, so it is reported as "Battery"; a value equal to none of
     * the four cases gives an empty string.
     */
    protected static String getPowerSource(int chargePlug) {
        String powerSource = "";
        boolean usbPowerSource = (chargePlug == BatteryManager.BATTERY_PLUGGED_USB);
        boolean acPowerSource = (chargePlug == BatteryManager.BATTERY_PLUGGED_AC);
        boolean wirelessPowerSource = false;
        // BATTERY_PLUGGED_WIRELESS exists only from API 17, so on older releases the wireless
        // branch stays false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            wirelessPowerSource = (chargePlug == BatteryManager.BATTERY_PLUGGED_WIRELESS);
        }
        boolean batteryPowerSource = (chargePlug == 0);

        if (usbPowerSource) {
            powerSource = "USB";
        } else if (acPowerSource) {
            powerSource = "AC";
        } else if (wirelessPowerSource) {
            powerSource = "Wireless";
        } else if (batteryPowerSource) {
            powerSource = "Battery";
        }

        return powerSource;
    }
}
