/*
 * Robolectric tests of MainActivity. Each test builds the activity after giveDevice sets the
 * simulated RAM, storage and media. It then replays battery readings and taps through
 * StartApp.step and checks the text views, progress bar, analytics log lines, toasts, dialogs and
 * media players. Analytics events are counted from the log lines the FirebaseAnalytics class
 * writes under its own tag. The activity's players are read by reflection.
 */
package com.lanvefen.me.fastchargewithalarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.LayerDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;

import com.google.android.gms.ads.NativeExpressAdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Battery extras follow the level. Status 2 is BatteryManager's charging code and plugged 2 is
     * USB; in UNPLUGGED, status 3 is discharging and plugged 0 means no charger. Temperature is in
     * tenths of a degree and voltage in millivolts.
     */
    private static final String CHARGING = " scale=100 status=2 plugged=2 temperature=315 voltage=4123 health=2 technology=Li-ion";
    private static final String UNPLUGGED = " scale=100 status=3 plugged=0 temperature=315 voltage=4123 health=2 technology=Li-ion";

    private ActivityController<MainActivity> mController;
    private MainActivity mActivity;

    @Before
    public void start() {
        // Runs before the activity is built, so whatever it reads from ActivityManager, StatFs or
        // MediaPlayer already sees the simulated device.
        StartApp.giveDevice();
        mController = Robolectric.buildActivity(MainActivity.class).setup();
        mActivity = mController.get();
    }

    private void step(String line) throws InterruptedException {
        StartApp.step(mActivity, line);
    }

    private String text(int id) {
        return ((TextView) mActivity.findViewById(id)).getText().toString();
    }

    private long events(String name) {
        // Counts messages that begin with the event name and a space, so a name doesn't also match
        // a longer event name that starts with it.
        return ShadowLog.getLogsForTag("FirebaseAnalytics").stream().filter(item -> item.msg.startsWith(name + " ")).count();
    }

    /**
     * Reads a MediaPlayer field of MainActivity by name; if the field is renamed, getDeclaredField
     * throws NoSuchFieldException and the test fails.
     */
    private MediaPlayer player(String name) throws Exception {
        Field field = MainActivity.class.getDeclaredField(name);
        field.setAccessible(true);
        return (MediaPlayer) field.get(mActivity);
    }

    /**
     * True while any registered receiver's filter has ACTION_BATTERY_CHANGED, so the test can
     * check that registration ends with the activity.
     */
    private boolean batteryReceiverRegistered() {
        return shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .anyMatch(wrapper -> wrapper.intentFilter.hasAction(Intent.ACTION_BATTERY_CHANGED));
    }

    @Test
    public void startsWithTitleLayoutAdsAndReceiver() {
        assertEquals("Fast Charge With Alarm", mActivity.getSupportActionBar().getTitle());
        ProgressBar bar = mActivity.findViewById(R.id.progress_bar);
        // The bar is expected at 90 percent of the screen width, with a height of 40 percent of
        // that, in integer pixels; a 320-pixel screen gives 288 by 115.
        int width = mActivity.getResources().getDisplayMetrics().widthPixels * 90 / 100;
        assertEquals(width, bar.getLayoutParams().width);
        assertEquals(width * 40 / 100, bar.getLayoutParams().height);
        assertTrue(bar.getProgressDrawable() instanceof LayerDrawable);
        ViewGroup base = mActivity.findViewById(R.id.base_layout);
        // The ad view must be the last child added to base_layout.
        assertTrue(base.getChildAt(base.getChildCount() - 1) instanceof NativeExpressAdView);
        assertTrue(mActivity.mInterstitialAd.isLoaded());
        assertTrue(batteryReceiverRegistered());
        // Destroying the activity must unregister the battery receiver.
        mController.pause().stop().destroy();
        assertFalse(batteryReceiverRegistered());
    }

    @Test
    public void showsBatteryReadingAndTheOnceOnlyValuesOnce() throws Exception {
        // First reading at 57 percent, plugged 1 (AC) and not charging: 315 tenths shows as 31.5
        // °C and 4123 mV as 4.1 V.
        step("level=57 scale=100 status=3 plugged=1 temperature=315 voltage=4123 health=2 technology=Li-ion");
        assertEquals("57%", text(R.id.percentage));
        assertEquals(57, ((ProgressBar) mActivity.findViewById(R.id.progress_bar)).getProgress());
        assertEquals("31.5 \u00b0C", text(R.id.temperature));
        assertEquals("4.1 V", text(R.id.voltage));
        assertEquals("AC", text(R.id.power));
        assertEquals("Li-ion", text(R.id.technology));
        assertTrue(text(R.id.capacity).endsWith(" mAh"));
        assertEquals("GOOD", text(R.id.health));

        // The second reading changes technology and health, but the screen keeps the first values,
        // which are filled only once; percentage and power source follow every reading.
        step("level=56 scale=100 status=3 plugged=0 temperature=300 voltage=4000 health=3 technology=NiMH");
        assertEquals("56%", text(R.id.percentage));
        assertEquals("Battery", text(R.id.power));
        assertEquals("Li-ion", text(R.id.technology));
        assertEquals("GOOD", text(R.id.health));
    }

    @Test
    public void showsRamAndStorage() throws Exception {
        step("level=57" + UNPLUGGED);
        // These follow from giveDevice: 4 GB of RAM with 1.5 GB available truncates to 37 percent,
        // and 32 GB of storage with half the blocks free gives 50 percent.
        assertEquals("RAM : 4 GB", text(R.id.ram_total));
        assertEquals("Free : 37%", text(R.id.ram_free));
        assertEquals("Storage : 32 GB", text(R.id.internal_storage_size));
        assertEquals("Free : 50%", text(R.id.internal_storage_free));
    }

    /**
     * Robolectric starts each test with empty preferences, so one click turns the switch on. The
     * state must be saved under the given key in the activity's private preferences, and a newly
     * built activity must show it checked.
     */
    private void assertSwitchSavedAndRestored(int switchId, int keyId, String toast) {
        mActivity.findViewById(switchId).performClick();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        assertTrue(mActivity.getPreferences(Context.MODE_PRIVATE).getBoolean(mActivity.getString(keyId), false));
        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(((Switch) next.findViewById(switchId)).isChecked());
    }

    @Test
    public void fullChargeAlarmSwitchIsSavedAndRestored() {
        assertSwitchSavedAndRestored(R.id.switch_full_charge_alarm, R.string.sp_key_full_charged_sound, "Full charged alarm enabled");
    }

    @Test
    public void eachPercentSwitchIsSavedAndRestored() {
        assertSwitchSavedAndRestored(R.id.switch_each_percent_alarm, R.string.sp_key_each_percent_charged_sound, "Each % charged sound enabled");
    }

    @Test
    public void chargingShowsElapsedTimeMadePercentAndMovingSecondaryProgress() throws Exception {
        ProgressBar bar = mActivity.findViewById(R.id.progress_bar);
        // First charging reading: elapsed time starts at 0 s, nothing is made yet, and the fill
        // moves one step of 5 above the level of 40.
        step("level=40" + CHARGING);
        assertEquals("CHARGING : 0 s", text(R.id.time_elapsed));
        assertEquals("", text(R.id.made));
        assertEquals(45, bar.getSecondaryProgress());
        // One percent later, made shows 1 and the fill steps from 45 to 50, while charging_started
        // has been logged only once across both readings.
        step("level=41" + CHARGING);
        assertEquals("Made : 1%", text(R.id.made));
        assertEquals(50, bar.getSecondaryProgress());
        assertEquals(1, events("charging_started"));
    }

    /**
     * Turns the full-charge alarm on, then charges from 98 to 99 percent, the level at which the
     * tests below expect the alarm and its dialog.
     */
    private void reach99WithTheAlarmOn() throws InterruptedException {
        step("tap switch_full_charge_alarm");
        step("level=98" + CHARGING);
        step("level=99" + CHARGING);
    }

    @Test
    public void unpluggingShowsTheAdAndStopsTheAlarm() throws Exception {
        reach99WithTheAlarmOn();
        // Unplugging at 99 switches the label to draining and shows the interstitial once.
        // isLoaded is true again only because loadAd ran after the ad closed, since show clears
        // the loaded flag. The looping alarm and its dialog must stop.
        step("level=99" + UNPLUGGED);
        assertEquals("DRAINING  : 0 s", text(R.id.time_elapsed));
        assertEquals(1, events("ad_discharging"));
        assertTrue(mActivity.mInterstitialAd.isLoaded());
        assertFalse(player("mMediaPlayerFull").isPlaying());
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void unpluggingStopsTheAlarmAlsoWhenOpenedUnplugged() throws Exception {
        // The first reading is already unplugged, so unplugging after charging must stop the alarm
        // even though a discharging state was seen before charging began.
        step("level=97" + UNPLUGGED);
        reach99WithTheAlarmOn();
        step("level=99" + UNPLUGGED);
        assertFalse(player("mMediaPlayerFull").isPlaying());
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void noAdWhenUnpluggedAt25PercentOrLess() throws Exception {
        // Per this test's name, 25 percent is the highest level at which unplugging shows no ad.
        step("level=25" + UNPLUGGED);
        assertEquals(0, events("ad_discharging"));
    }

    @Test
    public void eachPercentStepGivesSpeedEstimateAndSound() throws Exception {
        step("tap switch_each_percent_alarm");
        step("level=40" + CHARGING);
        step("level=41" + CHARGING);
        assertEquals("Up one percent", ShadowToast.getTextOfLatestToast());
        assertTrue(player("mMediaPlayer").isPlaying());
        // The leading 1.1 sleeps 1.1 seconds before the reading, so the percent took about a
        // second; at that speed the 58 percent left to 100 gives 58 s.
        step("1.1 level=42" + CHARGING);
        assertEquals("SPEED : 1 seconds", text(R.id.speed));
        assertEquals("FULL CHARGED : 58 s", text(R.id.full_charged));
        assertEquals(1, events("one_percent_charge_up"));
    }

    @Test
    public void reaching99WithTheSwitchOnLoopsTheAlarmUntilOk() throws Exception {
        reach99WithTheAlarmOn();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The dialog can't be cancelled, so only its OK button ends the looping alarm.
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals("Enough charged.", shadowOf(dialog).getTitle());
        MediaPlayer alarm = player("mMediaPlayerFull");
        assertTrue(alarm.isPlaying() && alarm.isLooping());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs what the click posted to the main looper before the player is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(alarm.isPlaying());
    }

    @Test
    public void aSecondAlarmReleasesTheFirstPlayer() throws Exception {
        reach99WithTheAlarmOn();
        MediaPlayer first = player("mMediaPlayerFull");
        // Starting the alarm again must release the player already made, leaving it in the END
        // state.
        mActivity.playFullChargedAlarm();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
    }

    @Test
    public void fullStatusShowsDoneAndLogsStartPercentage() throws Exception {
        step("level=90" + CHARGING);
        // Status 5 is BatteryManager's full code; the logged start percentage must be 90, where
        // charging began.
        step("level=100" + CHARGING.replace("status=2", "status=5"));
        assertEquals("Full CHARGED : DONE", text(R.id.full_charged));
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream()
                .anyMatch(item -> item.msg.startsWith("full_charged ") && item.msg.contains("started_percentage=90")));
    }

    @Test
    public void eachPercentStepIncrementsTheGlobalCounter() throws Exception {
        step("level=60" + CHARGING);
        step("level=61" + CHARGING);
        String shown = text(R.id.global_made);
        // Strips every non-digit to read the number shown, whatever text surrounds it.
        long count = Long.parseLong(shown.replaceAll("\\D", ""));
        // A reading at the same level with only the temperature changed must not count; only the
        // move to 62 adds one.
        step("level=61" + CHARGING.replace("temperature=315", "temperature=320"));
        step("level=62" + CHARGING);
        assertEquals("Global Charged : " + (count + 1) + "%", text(R.id.global_made));
    }

    @Test
    public void theCounterIsHeardOnlyWhileStarted() {
        // While stopped, a change to the counter must not reach the screen. Starting again
        // re-attaches the listener, which receives the current value at once and updates the text.
        mController.pause().stop();
        String shown = text(R.id.global_made);
        mActivity.updateGlobalMadeOnFirebase();
        assertEquals(shown, text(R.id.global_made));
        mController.start();
        assertFalse(shown.equals(text(R.id.global_made)));
    }

    @Test
    public void turningToLandscapeAsksForPortrait() {
        Configuration landscape = new Configuration(mActivity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // Turning to landscape must make the activity request portrait.
        mController.configurationChange(landscape);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, mActivity.getRequestedOrientation());
    }
}
