/*
 * Robolectric tests of the app's conversion rules. They cover ManageBattery's getters on a bare
 * ACTION_BATTERY_CHANGED intent, DateManager's time text, ManageMemory's size text and
 * ProgressManager's stepping. The battery helper sets at most one integer extra, so every other
 * field reads as missing, which checks each getter's default.
 */
package com.lanvefen.me.fastchargewithalarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.BatteryManager;
import android.widget.ProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    private static ManageBattery battery(String key, int value) {
        Intent intent = new Intent(Intent.ACTION_BATTERY_CHANGED);
        // A null key builds an intent with no extras at all.
        if (key != null) intent.putExtra(key, value);
        return new ManageBattery(RuntimeEnvironment.getApplication(), intent);
    }

    @Test
    public void percentageIsLevelOverScaleTruncated() {
        Intent intent = new Intent().putExtra(BatteryManager.EXTRA_LEVEL, 999).putExtra(BatteryManager.EXTRA_SCALE, 1000);
        // 999 over 1000 truncates to 99 instead of rounding to 100.
        assertEquals(99, new ManageBattery(RuntimeEnvironment.getApplication(), intent).getChargedPercentage());
        // With no level or scale extras the percentage comes out as 100.
        assertEquals(100, battery(null, 0).getChargedPercentage());
    }

    @Test
    public void voltageAndTemperatureFromTheirUnits() {
        // 4123 millivolts gives 4.1 volts, one decimal, compared exactly.
        assertEquals(4.1, battery(BatteryManager.EXTRA_VOLTAGE, 4123).getVoltage(), 0);
        assertEquals(0, battery(null, 0).getVoltage(), 0);
        // A missing temperature shows as 0.0 °C, not as an empty text.
        assertEquals("0.0 \u00b0C", battery(null, 0).getTemperatureString());
        Locale locale = Locale.getDefault();
        // The German locale writes decimals with a comma, so the voltage is checked again to show
        // it doesn't depend on the default locale.
        Locale.setDefault(Locale.GERMANY);
        try {
            assertEquals(4.1, battery(BatteryManager.EXTRA_VOLTAGE, 4123).getVoltage(), 0);
        } finally {
            // Restored in finally, so a failing assertion can't leave later tests running under
            // the German locale.
            Locale.setDefault(locale);
        }
    }

    @Test
    public void fullCountsAsCharging() {
        ManageBattery full = battery(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_FULL);
        // The full status counts as charging as well as full, while discharging is neither.
        assertTrue(full.isCharging() && full.isFullCharged());
        ManageBattery discharging = battery(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING);
        assertFalse(discharging.isCharging() || discharging.isFullCharged());
    }

    @Test
    public void healthCodes() {
        String[] names = {"UNKNOWN", "GOOD", "OVER HEAT", "DEAD", "OVER VOLTAGE", "UNSPECIFIED FAILURE", "COLD"};
        // Codes 1 to 7 map in order to the names above; a missing extra gives an empty string.
        for (int code = 1; code <= 7; code++) {
            assertEquals(names[code - 1], battery(BatteryManager.EXTRA_HEALTH, code).getHealth());
        }
        assertEquals("", battery(null, 0).getHealth());
    }

    @Test
    public void powerSourceCodes() {
        assertEquals("AC", battery(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC).getPowerSource());
        assertEquals("USB", battery(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_USB).getPowerSource());
        assertEquals("Wireless", battery(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_WIRELESS).getPowerSource());
        // Plugged 0 shows "Battery", while a missing extra gives "", so unplugged and unknown stay
        // apart.
        assertEquals("Battery", battery(BatteryManager.EXTRA_PLUGGED, 0).getPowerSource());
        assertEquals("", battery(null, 0).getPowerSource());
    }

    @Test
    public void readableTimeAtEachUnitsEdge() {
        // Each pair brackets a unit edge: 59 and 60 seconds, then 3599 and 3600.
        assertEquals("59 s", DateManager.getReadableTime(59));
        assertEquals("1 m 0 s", DateManager.getReadableTime(60));
        assertEquals("59 m 59 s", DateManager.getReadableTime(3599));
        assertEquals("1 h 0 m 0 s", DateManager.getReadableTime(3600));
    }

    @Test
    public void readableFileSizeAtEachUnitsEdge() {
        assertEquals("0 B", ManageMemory.readableFileSize(0));
        // 1023 stays in bytes with a grouping comma; 1024 moves to KB with no decimal shown.
        assertEquals("1,023 B", ManageMemory.readableFileSize(1023));
        assertEquals("1 KB", ManageMemory.readableFileSize(1024));
        assertEquals("1.5 KB", ManageMemory.readableFileSize(1536));
        assertEquals("1 GB", ManageMemory.readableFileSize(1L << 30));
    }

    @Test
    public void secondaryProgressStepsUpThenWrapsPastMax() {
        // The bar keeps ProgressBar's default max of 100, which the drop back from 102 to 92
        // relies on.
        ProgressBar bar = new ProgressBar(RuntimeEnvironment.getApplication(), null, android.R.attr.progressBarStyleHorizontal);
        bar.setProgress(92);
        ProgressManager manager = new ProgressManager();
        manager.updateSecondaryProgress(bar);
        assertEquals(97, bar.getSecondaryProgress());
        manager.updateSecondaryProgress(bar);
        assertEquals(92, bar.getSecondaryProgress());
    }
}
