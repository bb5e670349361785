/*
 * Sends the app's events to Firebase Analytics, one logEvent call per method, each with a fresh
 * Bundle of parameters. The charging screen and charging-start events go through logWithPackage,
 * which adds only the app's package name. The full-charge, speed and discharging-ad events carry
 * their own values, or none. Every method is static and keeps no state, so the caller passes in
 * the FirebaseAnalytics instance on each call.
 */
package com.lanvefen.me.fastchargewithalarm;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * One analytics event per call, with the given values as its parameters.
 */
public class ManageFirebaseAnalytics {

    // Charging screen opened
    protected static void logActivityCharging(FirebaseAnalytics firebaseAnalytics, Context context) {
        logWithPackage(firebaseAnalytics, context, "activity_charging");
    }

    // Charging started
    protected static void logChargingStarted(FirebaseAnalytics firebaseAnalytics, Context context) {
        logWithPackage(firebaseAnalytics, context, "charging_started");
    }

    /**
     * Shared by the two events whose only parameter is the package name, stored under the
     * "package" key.
     */
    private static void logWithPackage(FirebaseAnalytics firebaseAnalytics, Context context, String event) {
        Bundle bundle = new Bundle();
        bundle.putString("package", context.getPackageName());
        firebaseAnalytics.logEvent(event, bundle);
    }

    // Full charged, with the percentage charging started at and the time it took
    protected static void logFullCharged(FirebaseAnalytics firebaseAnalytics, int startedPercentage, String usedDuration) {
        // The start percentage goes in as an int, while the duration is kept as the text the
        // caller already formatted.
        Bundle bundle = new Bundle();
        bundle.putInt("started_percentage", startedPercentage);
        bundle.putString("used_duration", usedDuration);
        firebaseAnalytics.logEvent("full_charged", bundle);
    }

    // One percent charged, with the seconds it took
    protected static void logOnePercentChargeUp(FirebaseAnalytics firebaseAnalytics, String speed) {
        Bundle bundle = new Bundle();
        bundle.putString("speed", speed);
        firebaseAnalytics.logEvent("one_percent_charge_up", bundle);
    }

    // Interstitial shown on discharging
    protected static void logAdDischarging(FirebaseAnalytics firebaseAnalytics) {
        // An empty Bundle is passed, so the event goes out with no parameters.
        firebaseAnalytics.logEvent("ad_discharging", new Bundle());
    }
}
