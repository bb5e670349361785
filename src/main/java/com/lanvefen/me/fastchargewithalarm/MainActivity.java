/*
 * Shows live battery, memory and storage readings and raises charging alarms, all driven by the
 * battery-changed broadcast. Each broadcast builds a ManageBattery from the intent, refreshes the
 * text views and the progress bar, then runs the charging or discharging start block,
 * calculateSpeed and handleFullCharged. Those steps share the mFlag fields as state that carries
 * over from one broadcast to the next. calculateSpeed times each one-percent step, estimates time
 * to full and plays the per-percent or full-charge sound, according to switch states saved in
 * shared preferences. It also increments a shared Firebase Realtime Database counter, which the
 * listener added in onStart displays; ads load in onCreate, and an interstitial may show on
 * unplug.
 */
package com.lanvefen.me.fastchargewithalarm;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crash.FirebaseCrash;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;
import com.google.firebase.database.ValueEventListener;

import java.util.Date;

/**
 * The broadcast receiver, switch listeners and Firebase callbacks all run on the main thread and
 * read and write these fields directly.
 */
public class MainActivity extends AppCompatActivity {
    private Context mContext;
    private Activity mActivity;
    private ProgressBar mProgressBar;
    private LinearLayout mBaseLayout;
    private LinearLayout mRootLayout;
    private ManageBattery mBattery;
    private ProgressManager mProgressManager;
    private FirebaseAnalytics mFirebaseAnalytics;
    private AlertDialog mDialog;

    private TextView mPercentage;
    private TextView mTemperature;
    private TextView mCapacity;
    private TextView mTechnology;
    private TextView mHealth;
    private TextView mVoltage;
    private TextView mMade;
    private TextView mSpeed;
    private TextView mTimeElapsed;
    private TextView mFullCharged;
    private TextView mPower;
    private TextView mRAMTotal;
    private TextView mRAMFree;
    private TextView mInternalStorageSize;
    private TextView mInternalStorageFree;
    private Switch mSwitchFullCharge;
    private Switch mSwitchEachPercent;
    private TextView mGlobalMade;

    private Point mScreenSize = new Point();

    /**
     * Cached once non-empty; the receiver asks ManageBattery for these values only while they are
     * null or empty.
     */
    private String mFlagTechnology;
    private String mFlagCapacity;
    private String mFlagHealth;
    /**
     * Percent at the start of the current timed step; calculateSpeed's second block fires when the
     * reading equals mFlagNextPercentage.
     */
    private int mFlagCurrentPercentage;
    private int mFlagNextPercentage;
    /**
     * Set by handleFullCharged and not cleared in this class, so the full-charge log is sent at
     * most once per activity instance.
     */
    private boolean mFlagFullCharged = false;
    private Date mFlagChargingStartedTime;
    private boolean mFlagChargingStarted = false;
    private int mFlagChargingStartedPercentage = 0;
    /**
     * One above the level seen when charging began; reaching it opens the first speed timer, so
     * the partial first percent is never timed. For example, plugging in at 42% starts the first
     * timer at 43%.
     */
    private int mFlagChargingOnePercentUp = 0;
    private boolean mFlagDischargingStarted = false;
    private int mFlagDischargingStartedPercentage = 0;
    private Date mFlagDischargingStartedTime;
    /**
     * Once true, calculateSpeed's first block is skipped and each later step is handled by its
     * second block.
     */
    private boolean mFlagSpeedChargingStarted = false;
    private Date mFlagSpeedChargingStartedTime;
    private boolean mFlagSpeedChargingEnd = false;
    /**
     * Whole seconds the last completed one-percent step took; it feeds the speed label and the
     * time-to-full estimate.
     */
    private int mFlagChargingSpeed = 0;
    /**
     * mMediaPlayer plays the per-percent coin sound and mMediaPlayerFull plays the looping default
     * ringtone; each is released and recreated before it plays.
     */
    private MediaPlayer mMediaPlayer;
    private MediaPlayer mMediaPlayerFull;

    /**
     * Activity-private preferences holding the two switch states; one editor, mEditor, is reused
     * by both switch listeners.
     */
    SharedPreferences mSharedPreferences;
    SharedPreferences.Editor mEditor;

    DatabaseReference mRootRef = FirebaseDatabase.getInstance().getReference();
    /**
     * Counter node that updateGlobalMadeOnFirebase increments on each one-percent step
     * calculateSpeed detects, and that mGlobalMadeListener displays.
     */
    DatabaseReference mGlobalMadeRef = mRootRef.child("global_made_alarm");
    /**
     * Kept so that onStop removes the same listener that onStart added.
     */
    ValueEventListener mGlobalMadeListener;

    // Interstitial Ad
    InterstitialAd mInterstitialAd;

    /**
     * The action-bar feature is requested before super.onCreate and setContentView, because window
     * features must be requested before content is added.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Firebase analytics
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // Action bar feature
        requestWindowFeature(Window.FEATURE_ACTION_BAR);

        // On create
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // getSupportActionBar returns null when the theme provides no action bar; the exception is
        // printed and the title is left unset.
        try {
            // Title
            getSupportActionBar().setTitle(getString(R.string.app_title));
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        mContext = getApplicationContext();
        mActivity = this;

        // Shared Preference
        mSharedPreferences = getPreferences(MODE_PRIVATE);
        // One editor is created here and kept for the activity's lifetime.
        mEditor = mSharedPreferences.edit();

        // Crash report
        FirebaseCrash.log("Hello crash log.");

        // Battery changes Broadcast receiver
        IntentFilter iFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current battery
        // state on registration instead of waiting for the next change.
        mContext.registerReceiver(mBroadcastReceiver, iFilter);

        // Initialize progress manager
        mProgressManager = new ProgressManager();

        //AdMob
        MobileAds.initialize(getApplicationContext(), getString(R.string.admob_app_id));

        // Interstitial Ad
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.admob_interstitial_ad_unit_id));

        // A new interstitial is requested each time one is closed, so one can be loaded for the
        // next unplug.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestNewInterstitial();
            }
        });

        // First load; displayAd shows the ad only once isLoaded reports true.
        requestNewInterstitial();

        // UI Elements
        mBaseLayout = findViewById(R.id.base_layout);
        mRootLayout = findViewById(R.id.root_layout);
        mProgressBar = findViewById(R.id.progress_bar);
        mPercentage = findViewById(R.id.percentage);
        mTemperature = findViewById(R.id.temperature);
        mTechnology = findViewById(R.id.technology);
        mCapacity = findViewById(R.id.capacity);
        mHealth = findViewById(R.id.health);
        mVoltage = findViewById(R.id.voltage);
        mMade = findViewById(R.id.made);
        mSpeed = findViewById(R.id.speed);
        mTimeElapsed = findViewById(R.id.time_elapsed);
        mFullCharged = findViewById(R.id.full_charged);
        mPower = findViewById(R.id.power);
        mRAMTotal = findViewById(R.id.ram_total);
        mRAMFree = findViewById(R.id.ram_free);
        mSwitchFullCharge = findViewById(R.id.switch_full_charge_alarm);
        mSwitchEachPercent = findViewById(R.id.switch_each_percent_alarm);
        mInternalStorageSize = findViewById(R.id.internal_storage_size);
        mInternalStorageFree = findViewById(R.id.internal_storage_free);
        mGlobalMade = findViewById(R.id.global_made);

        // Audio players
        mMediaPlayer = MediaPlayer.create(mActivity, R.raw.sound_coin_drop);
        // playFullChargedAlarm replaces this instance before any playback; the unplug path in the
        // receiver calls stop on whichever instance is current.
        mMediaPlayerFull = MediaPlayer.create(mActivity, Settings.System.DEFAULT_RINGTONE_URI);

        // Progress styling
        mScreenSize.x = ManageScreen.getScreenWidthInPixels(mContext);
        mScreenSize.y = ManageScreen.getScreenHeightInPixels(mContext);
        Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.progress_drawable_high_land);
        mProgressBar.setProgressDrawable(drawable);

        // Width is 90% of the screen width and height is 40% of that width, in integer pixels; for
        // example, a 1080 px wide screen gives 972 by 388.
        int progressBarWidth = (mScreenSize.x * 90) / 100;
        int progressBarHeight = (progressBarWidth * 40) / 100;
        mProgressBar.getLayoutParams().width = progressBarWidth;
        mProgressBar.getLayoutParams().height = progressBarHeight;

        // Firebase Analytics UI element(s)
        ManageFirebaseAnalytics.logActivityCharging(mFirebaseAnalytics, mContext);

        // Sound switch listener
        mSwitchFullCharge.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            // Saves the new state under its preference key so that the next onCreate restores the
            // switch.
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Do something when Switch button is on/off
                if (isChecked) {
                    Toast.makeText(mContext, "Full charged alarm enabled", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mContext, "Full charged alarm disabled", Toast.LENGTH_SHORT).show();
                }

                // Update alarm state to shared preference
                mEditor.putBoolean(getString(R.string.sp_key_full_charged_sound), isChecked);
                mEditor.apply();
                mEditor.commit();
            }
        });

        // Each percent charged sound switch listener
        mSwitchEachPercent.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            // Saves the new state under its preference key so that the next onCreate restores the
            // switch.
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Do something when Switch button is on/off
                if (isChecked) {
                    Toast.makeText(mContext, "Each % charged sound enabled", Toast.LENGTH_SHORT).show();

                } else {
                    Toast.makeText(mContext, "Each % charged sound disabled", Toast.LENGTH_SHORT).show();
                }

                // Update alarm state to shared preference
                mEditor.putBoolean(getString(R.string.sp_key_each_percent_charged_sound), isChecked);
                mEditor.apply();
                mEditor.commit();
            }
        });

        // Alarm states from shared preference
        if (mSharedPreferences.getBoolean(getString(R.string.sp_key_full_charged_sound), false)) {
            // The listeners are already attached, so setChecked(true) here fires them, which shows
            // the enabled toast and writes the same value back; setChecked(false) on an unchecked
            // switch does not fire them.
            mSwitchFullCharge.setChecked(true);
        } else {
            mSwitchFullCharge.setChecked(false);
        }

        if (mSharedPreferences.getBoolean(getString(R.string.sp_key_each_percent_charged_sound), false)) {
            mSwitchEachPercent.setChecked(true);
        } else {
            mSwitchEachPercent.setChecked(false);
        }

        // Add adMob
        addNativeAdView();
    }

    /**
     * Builds a full-width native ad 85 dp tall, appends it at the end of mBaseLayout and starts
     * loading it; it runs last in onCreate, after mBaseLayout has been looked up.
     */
    protected void addNativeAdView() {
        NativeExpressAdView nativeAd = new NativeExpressAdView(this);
        nativeAd.setAdSize(new AdSize(AdSize.FULL_WIDTH, 85));
        nativeAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        AdRequest.Builder nativeAdBuilder = new AdRequest.Builder();
        mBaseLayout.addView(nativeAd);
        nativeAd.loadAd(nativeAdBuilder.build());
    }

    /**
     * Order matters: the start blocks set the start times and percentages that the elapsed-time,
     * made and speed steps read later in the same call.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Battery data/values
            mBattery = new ManageBattery(mContext, intent);
            // percentRemaining goes to calculateSpeed for the time-to-full estimate; for example,
            // 73% leaves 27.
            int percentage = mBattery.getChargedPercentage();
            int percentRemaining = 100 - percentage;
            mPercentage.setText(percentage + "%");
            mTemperature.setText(mBattery.getTemperatureString());
            mVoltage.setText(mBattery.getVoltage() + " V");
            mPower.setText(mBattery.getPowerSource());
            boolean charging = mBattery.isCharging();
            boolean fullCharged = mBattery.isFullCharged();

            // RAM, memory size and percentage usage
            updateRAM();
            updateStorageUsage();

            // Display Technology, Capacity, Health Status
            if (TextUtils.isEmpty(mFlagTechnology)) {
                // Filled on the first broadcast that reports a value; a null or empty result
                // leaves the flag empty, so it is read again on the next broadcast.
                mFlagTechnology = mBattery.getTechnology();
                mTechnology.setText(mFlagTechnology);
            }

            if (TextUtils.isEmpty(mFlagCapacity)) {
                // The cast truncates the capacity; a reflection failure yields "0 mAh", which is
                // non-empty and so is never retried.
                mFlagCapacity = (int) mBattery.getCapacity() + " mAh";
                mCapacity.setText(mFlagCapacity);
            }

            if (TextUtils.isEmpty(mFlagHealth)) {
                // getHealth returns an empty string for an unmatched code, so in that case health
                // is looked up again on the next broadcast.
                mFlagHealth = mBattery.getHealth();
                mHealth.setText(mFlagHealth);
            }

            // Set actual battery percentage on progress
            mProgressBar.setProgress(percentage);
            if (charging) mProgressManager.updateSecondaryProgress(mProgressBar);

            // Start Charging
            if (charging) {
                // Cleared so that the next unplug runs the discharging block again
                mFlagDischargingStarted = false;
                // Records where this charging session began: the start percent for the Made label,
                // the target one percent higher for the first timed step, and the start time for
                // the elapsed label.
                if (!mFlagChargingStarted) { // Run this block for once
                    mFlagChargingStarted = true;
                    mFlagChargingStartedPercentage = percentage;
                    mFlagChargingOnePercentUp = (percentage + 1);
                    mFlagChargingStartedTime = new Date(System.currentTimeMillis()); // Update Start time of charging

                    ManageFirebaseAnalytics.logChargingStarted(mFirebaseAnalytics, mContext);
                }
            } else {
                // Set once per unplug. The ad, the sound stop and the dialog hide below run only on
                // the first not-charging broadcast after charging, or after the start.
                if (!mFlagDischargingStarted) { // Run this block once per unplug
                    // The start time recorded here drives the DRAINING label.
                    mFlagDischargingStarted = true;
                    mFlagDischargingStartedPercentage = percentage;
                    mFlagDischargingStartedTime = new Date(System.currentTimeMillis());

                    // If discharging starts above 25% charge then ad will show
                    displayAd(percentage);

                    // Stopping the current full-charge player ends a looping alarm as soon as the
                    // charger is pulled.
                    mMediaPlayerFull.stop(); // Stop playing sound if plugged out
                    // hide keeps the dialog object; playFullChargedAlarm replaces it the next time
                    // it shows a dialog.
                    if (mDialog != null) mDialog.hide(); // Hide dialog if plugged out

                }
            }

            // Time elapsed
            String timeDiff = "";
            // The start time read here was set by the matching start block, earlier in this call
            // or in a previous one.
            if (charging) {
                timeDiff = DateManager.getTimeDifference(mFlagChargingStartedTime);
                mTimeElapsed.setText("CHARGING : " + timeDiff);
            } else {
                timeDiff = DateManager.getTimeDifference(mFlagDischargingStartedTime);
                mTimeElapsed.setText("DRAINING  : " + timeDiff);
            }


            // Percentage made
            if (charging) {
                // Shown only when positive; for example, starting at 40% and now at 47% shows Made
                // : 7%, while at 0 or below the label keeps its previous text.
                int percentMade = percentage - mFlagChargingStartedPercentage;
                if (percentMade > 0) mMade.setText("Made : " + percentMade + "%");
            }

            // Calculate Speed
            calculateSpeed(charging, percentage, percentRemaining);

            // Full Charged
            handleFullCharged(fullCharged, charging);
        }
    };

    /**
     * Works only while charging, in two stages. The first block fires once, when the level first
     * reaches the start percent plus one, and opens a timer. The second fires at each following
     * percent, closes that timer, reports the step time and opens the next. For example, after
     * plugging in at 50% the timer starts at 51%; if 52% arrives 90 seconds later, SPEED shows 90
     * seconds and full charge is estimated 90 × 48 = 4320 seconds away.
     */
    protected void calculateSpeed(boolean charging, int percentage, int percentRemaining) {
        if (charging) {
            // Speed is calculating...
            // charging
            // when value of percentage and flagChargingOnePercentUp is same, for the first time
            if (percentage == mFlagChargingOnePercentUp && !mFlagSpeedChargingStarted) {
                // Counts this step in the shared Firebase counter before the local sound and timer
                // work.
                updateGlobalMadeOnFirebase();

                Toast.makeText(mContext, "Up one percent", Toast.LENGTH_SHORT).show();
                mFlagSpeedChargingEnd = false;

                // Play/Call sound function
                if (percentage == 99) {
                    // The step that reaches 99% plays the looping full-charge alarm with its
                    // dialog instead of the coin sound.
                    playFullChargedAlarm();
                } else {
                    playEachPercentChargedAlarm();
                }

                // Opens the timer and sets the percent that ends this first step.
                if (!mFlagSpeedChargingStarted) {
                    // Start point for counting time
                    mFlagSpeedChargingStartedTime = new Date(System.currentTimeMillis());
                    mFlagSpeedChargingStarted = true;
                    mFlagCurrentPercentage = percentage;
                    mFlagNextPercentage = (percentage + 1);
                }
            }

            // Ending point for counting time
            if (percentage == mFlagNextPercentage && !mFlagSpeedChargingEnd) {
                updateGlobalMadeOnFirebase();

                Toast.makeText(mContext, "Up one percent", Toast.LENGTH_SHORT).show();
                // Call sound function
                if (percentage == 99) {
                    playFullChargedAlarm();
                } else {
                    playEachPercentChargedAlarm();
                }

                mFlagSpeedChargingEnd = false;
                // Whole seconds since the timer opened at the previous step.
                mFlagChargingSpeed = DateManager.getSecondsDifference(mFlagSpeedChargingStartedTime);
                mSpeed.setText("SPEED : " + mFlagChargingSpeed + " seconds");

                ManageFirebaseAnalytics.logOnePercentChargeUp(mFirebaseAnalytics, mFlagChargingSpeed + " seconds");

                // Full charged time
                if (percentRemaining > 0 && mFlagChargingSpeed > 0) {
                    // Assumes every remaining percent takes as long as the last one; for example,
                    // 120 seconds at 85% gives 120 × 15 = 1800 seconds. Skipped at 100%, or when
                    // the step took under a second.
                    int secondsToFullCharged = mFlagChargingSpeed * percentRemaining;
                    String fullChargedTime = DateManager.getReadableTime(secondsToFullCharged);
                    mFullCharged.setText("FULL CHARGED : " + fullChargedTime);
                }

                // Prepare for next up
                mFlagCurrentPercentage = percentage;
                mFlagNextPercentage = percentage + 1;
                mFlagSpeedChargingStarted = true;
                mFlagSpeedChargingStartedTime = new Date(System.currentTimeMillis());
            }
        }

    }

    /**
     * The body runs once per activity instance, on the first broadcast with status FULL.
     * ManageBattery.isCharging also counts FULL as charging, so charging is true here, and
     * usedDuration holds the time since charging started.
     */
    protected void handleFullCharged(boolean fullCharged, boolean charging) {
        // Full charged functions
        if (fullCharged && !mFlagFullCharged) {
            mFlagFullCharged = true;
            mFullCharged.setText("Full CHARGED : DONE");
            String usedDuration = "";
            if (charging) {
                usedDuration = DateManager.getTimeDifference(mFlagChargingStartedTime);
            }

            ManageFirebaseAnalytics.logFullCharged(
                    mFirebaseAnalytics,
                    mFlagChargingStartedPercentage,
                    usedDuration);
        }

    }

    /**
     * Runs on each battery broadcast, so RAM figures refresh only as often as the battery state
     * changes.
     */
    protected void updateRAM() {
        // RAM usage
        mRAMTotal.setText("RAM : " + ManageMemory.readableFileSize(ManageRAM.getTotalRAMSize(mContext)));
        mRAMFree.setText("Free : " + ManageRAM.getAvailableRamPercentage(mContext) + "%");
    }

    /**
     * Shows total internal storage as a readable size and the free share as a percent, refreshed
     * with each battery broadcast.
     */
    protected void updateStorageUsage() {
        // Internal memory
        mInternalStorageSize.setText("Storage : " + ManageMemory.readableFileSize(ManageMemory.internalMemorySize()));
        mInternalStorageFree.setText("Free : " + ManageMemory.availableInternalMemoryPercentage() + "%");

    }

    /**
     * Play alarm sound when full charged
     * Dialog created to Play and Stop alarm
     */
    protected void playFullChargedAlarm() {

        // Play sound when switch enabled
        if (mSwitchFullCharge.isChecked()) {
            // Releases the previous player and creates a fresh one, because a stopped MediaPlayer
            // cannot simply be started again.
            stopAudioPlaying(mMediaPlayerFull);
            mMediaPlayerFull = MediaPlayer.create(mActivity, Settings.System.DEFAULT_RINGTONE_URI);
            mMediaPlayerFull.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // Looping keeps the alarm sounding until OK is pressed or the charger is pulled.
            mMediaPlayerFull.setLooping(true);
            mMediaPlayerFull.start();

            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
            builder.setTitle("Enough charged.");
            // Not cancelable, so the dialog can only be closed with OK, which also stops the
            // sound.
            builder.setCancelable(false);
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mMediaPlayerFull.stop();
                }
            });

            // Kept in mDialog so that the receiver can hide it on unplug.
            mDialog = builder.create();
            mDialog.show();
        }


    }

    /**
     * Return default Alarm or Notification or Ringtone sound
     */
    protected Uri getAlertSoundUri() {
        // Falls back from the alarm default to the notification default to the ringtone default;
        // returns null if all three are null.
        Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
        if (sound == null) {
            sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            if (sound == null) {
                sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
            }
        }
        return sound;
    }

    /**
     * Play sound when each percent charged
     * No Dialog to stop
     */
    protected void playEachPercentChargedAlarm() {
        // Play sound when switch enabled
        if (mSwitchEachPercent.isChecked()) {
            // Releases the previous coin-sound player before creating a new one, so a new percent
            // restarts the sound instead of overlapping it.
            stopAudioPlaying(mMediaPlayer);
            mMediaPlayer = MediaPlayer.create(mActivity, R.raw.sound_coin_drop);
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setLooping(false);
            mMediaPlayer.start();
        }

    }

    /**
     * Stop playing audio
     */
    protected void stopAudioPlaying(MediaPlayer mp) {
        // After release the instance cannot be used, so both callers replace it right away with
        // MediaPlayer.create.
        if (mp != null) {
            mp.stop();
            mp.release();
        }
    }

    // Ads display
    protected void displayAd(int percentage) {
        // Shows only when unplugged above 25% with an ad already loaded. The caller runs once per
        // unplug, so a missed chance is not retried before the next one.
        if (percentage > 25) {
            if (mInterstitialAd.isLoaded()) {
                // The event is logged only when an ad is actually shown.
                ManageFirebaseAnalytics.logAdDischarging(mFirebaseAnalytics);
                mInterstitialAd.show();
            }
        }

    }

    /**
     * Called once from onCreate and again after each interstitial is closed.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Check if screen rotated to landscape and set screen to portrait
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Forces portrait once a change to landscape is reported.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

    }

    @Override
    protected void onStart() {
        super.onStart();

        // The returned listener is kept for removal in onStop. It fires with the current value
        // first and again on every change, including this app's own increments.
        mGlobalMadeListener = mGlobalMadeRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Long value = dataSnapshot.getValue(Long.class);
                // Node may not exist yet
                if (value == null) return;
                mGlobalMade.setText("Global Charged : " + value + "%");
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

    }

    @Override
    protected void onStop() {
        // Removed here and added again by onStart, so listeners don't pile up
        mGlobalMadeRef.removeEventListener(mGlobalMadeListener);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // The receiver is on the application context, which outlives this activity
        mContext.unregisterReceiver(mBroadcastReceiver);
        super.onDestroy();
    }

    protected void updateGlobalMadeOnFirebase() {
        // Increment global_made_alarm value by 1
        mGlobalMadeRef.runTransaction(new Transaction.Handler() {
            @Override
            public Transaction.Result doTransaction(MutableData mutableData) {
                // Firebase may run this handler more than once with fresh data when the stored
                // value changed elsewhere, so the new value is derived only from mutableData. A
                // missing node starts the count at 1.
                Integer currentValue = mutableData.getValue(Integer.class);
                if (currentValue == null) {
                    mutableData.setValue(1);
                } else {
                    mutableData.setValue(currentValue + 1);
                }

                return Transaction.success(mutableData);
            }

            @Override
            public void onComplete(DatabaseError databaseError, boolean committed, DataSnapshot dataSnapshot) {

            }
        });
    }
}
