/*
 * Reads battery figures from one ACTION_BATTERY_CHANGED intent and turns them into numbers and
 * display strings; MainActivity creates a new instance per broadcast, so every getter reflects
 * that one snapshot. Only getCapacity looks beyond the intent, using reflection on the platform's
 * internal PowerProfile class with the stored context.
 */
package com.lanvefen.me.fastchargewithalarm;

import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Build;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class ManageBattery {
    private Context mContext;
    private Intent mIntent;

    ManageBattery(Context context, Intent intent) {
        mContext = context;
        mIntent = intent;
    }

    // Battery charged percentage
    protected int getChargedPercentage() {
        // Level is divided by EXTRA_SCALE, then scaled to a percent and truncated; for example,
        // level 150 of scale 200 gives 75. If both extras are missing, the -1 defaults divide to
        // 1.0 and give 100.
        int level = mIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = mIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        float batteryPercent = level / (float) scale;

        return (int) (batteryPercent * 100);
    }

    // Check if battery is charging
    protected boolean isCharging() {
        int status = mIntent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        // FULL counts as charging, so a full battery on the charger stays on MainActivity's
        // charging path.
        return status == BatteryManager.BATTERY_STATUS_CHARGING
                || status == BatteryManager.BATTERY_STATUS_FULL;
    }

    // Check if battery is full charged
    protected boolean isFullCharged() {
        int status = mIntent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        return status == BatteryManager.BATTERY_STATUS_FULL;
    }

    // Get max battery capacity
    protected double getCapacity() {
        // Any exception is printed and leaves the capacity at 0, including the invoke on a null
        // profile after the constructor failed; MainActivity labels the result in mAh.
        Object powerProfile = null;
        double batteryCapacity = 0;

        try {
            powerProfile = Class.forName("com.android.internal.os.PowerProfile")
                    .getConstructor(Context.class)
                    .newInstance(mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            batteryCapacity = (Double) Class
                    .forName("com.android.internal.os.PowerProfile")
                    .getMethod("getAveragePower", java.lang.String.class)
                    .invoke(powerProfile, "battery.capacity");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return batteryCapacity;
    }

    // Get battery technology
    protected String getTechnology() {
        return mIntent.getExtras().getString(BatteryManager.EXTRA_TECHNOLOGY);
    }

    // Get battery temperature
    protected float getTemperature() {
        // The extra is in tenths of a degree Celsius, so 312 becomes 31.2; a missing extra gives
        // 0.0.
        return (float) mIntent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10;
    }

    // Get battery temperature string
    protected String getTemperatureString() {
        return getTemperature() + " \u00b0C";
    }

    // Get battery voltage
    protected double getVoltage() {
        int voltage = mIntent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
        // Converts millivolts to volts rounded to one decimal, e.g. 4123 gives 4.123, then 4.1.
        // The point as decimal separator in any locale, so that Double.valueOf can read it.
        double volt = voltage * 0.001;
        DecimalFormat newFormat = new DecimalFormat("#.#", DecimalFormatSymbols.getInstance(Locale.US));

        // Returned as 0 if the formatted text can't be parsed back.
        double oneDecimalVolt = 0;

        try {
            oneDecimalVolt = Double.valueOf(newFormat.format(volt));
        } catch (NumberFormatException e) {

        }

        return oneDecimalVolt;
    }

    // Get battery health
    protected String getHealth() {
        String healthString = "";
        // A missing extra (0) or a code that matches none of the branches returns an empty string.
        int health = mIntent.getIntExtra(BatteryManager.EXTRA_HEALTH, 0);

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

    // Get battery charging source
    protected String getPowerSource() {
        int chargePlug = mIntent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);

        boolean usbCharge = chargePlug == BatteryManager.BATTERY_PLUGGED_USB;
        boolean acCharge = chargePlug == BatteryManager.BATTERY_PLUGGED_AC;
        boolean wirelessCharge = false;
        // BATTERY_PLUGGED_WIRELESS exists only from API 17, so older devices never report
        // wireless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            wirelessCharge = chargePlug == BatteryManager.BATTERY_PLUGGED_WIRELESS;
        }
        // An EXTRA_PLUGGED of 0 means running on battery; a missing extra (-1) or any other code
        // leaves an empty string.
        boolean notCharging = chargePlug == 0;

        String powerSrc = "";
        if (usbCharge) powerSrc = "USB";
        else if (acCharge) powerSrc = "AC";
        else if (wirelessCharge) powerSrc = "Wireless";
        else if (notCharging) powerSrc = "Battery";

        return powerSrc;
    }


}
