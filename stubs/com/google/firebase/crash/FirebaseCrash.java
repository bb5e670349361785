// Stand-in for Firebase Crash Reporting: sends nothing, writes each message to the Android log.
package com.google.firebase.crash;

import android.util.Log;

public class FirebaseCrash {

    public static void log(String message) {
        // Logs locally; sends nothing.
        Log.i("FirebaseCrash", message);
    }
}
