/*
 * Replays a text script against MainActivity and prints what the screen shows after each line. run
 * reads the file and skips blank and # lines. step turns a line into a sticky battery broadcast or
 * a click, then idles the main looper so the activity handles it. print writes the new Firebase
 * log lines and each child of root_layout. MainActivityTest also uses giveDevice and step.
 */
package com.lanvefen.me.fastchargewithalarm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

/**
 * The start, a stand-in for the phone and its battery: Robolectric opens MainActivity as a phone
 * does, then this replays the readings file named by -Dreadings, one step a line, and prints the
 * screen after each. A line is "[seconds to wait] key=value ..." (a battery reading under
 * BatteryManager's extra names) or "[seconds to wait] tap <view id name>".
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    /**
     * Index in ShadowLog's list of the first line not yet printed; it carries over between print
     * calls so each log line is printed once.
     */
    private int mLogsShown;

    @Test
    public void run() throws Exception {
        giveDevice();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        print(activity, "started: " + activity.getSupportActionBar().getTitle());
        // Without the readings property the path is null and Paths.get throws a
        // NullPointerException.
        for (String line : Files.readAllLines(Paths.get(System.getProperty("readings")))) {
            // isBlank needs Java 11 or later.
            if (line.isBlank() || line.startsWith("#")) continue;
            step(activity, line);
            print(activity, line);
        }
    }

    // The simulated device's RAM (4 GB, 1.5 GB available), storage (32 GB, half free) and playable media
    static void giveDevice() {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        // 4L << 30 is 4 × 2^30 bytes, and 3L << 29 is 3 × 2^29, which is 1.5 × 2^30.
        memoryInfo.totalMem = 4L << 30;
        memoryInfo.availMem = 3L << 29;
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memoryInfo);
        // Storage is given in blocks of ShadowStatFs.BLOCK_SIZE, so 32 GB is turned into a block
        // count that must fit in an int; both the free and available counts are half of it.
        int blocks = (int) ((32L << 30) / ShadowStatFs.BLOCK_SIZE);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), blocks, blocks / 2, blocks / 2);
        // Every data source reports a 200 ms duration and no preparation delay, so the activity's
        // players can be prepared and started.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(200, 0));
    }

    static void step(Activity activity, String line) throws InterruptedException {
        String[] words = line.trim().split("\\s+");
        int first = 0;
        // A leading number such as 1.1 is slept in real time, so System.currentTimeMillis, which
        // DateManager reads, really moves on before the next step.
        if (words[0].matches("[0-9.]+")) {
            Thread.sleep((long) (Double.parseDouble(words[0]) * 1000));
            first = 1;
        }
        if (words[first].equals("tap")) {
            // The view is looked up by its id's resource name, as in "tap
            // switch_full_charge_alarm".
            activity.findViewById(activity.getResources().getIdentifier(words[first + 1], "id", activity.getPackageName())).performClick();
        } else {
            Intent intent = new Intent(Intent.ACTION_BATTERY_CHANGED);
            for (int i = first; i < words.length; i++) {
                String[] pair = words[i].split("=", 2);
                // Only technology is stored as a string. Every other value must parse as an int,
                // or Integer.parseInt throws. A word without = has no pair[1] and throws
                // ArrayIndexOutOfBoundsException.
                if (pair[0].equals(BatteryManager.EXTRA_TECHNOLOGY)) {
                    intent.putExtra(pair[0], pair[1]);
                } else {
                    intent.putExtra(pair[0], Integer.parseInt(pair[1]));
                }
            }
            // Sent sticky, as the system sends battery broadcasts, so a receiver registered later
            // still gets the last reading.
            activity.sendStickyBroadcast(intent);
        }
        // Runs the receiver and any work it posted before the caller reads the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    // The stand-ins' log lines since the last step, then the screen
    void print(Activity activity, String step) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        // Prints only the lines added since the last print, and of those only the ones whose tag
        // starts with Firebase.
        for (ShadowLog.LogItem item : logs.subList(mLogsShown, logs.size())) {
            if (item.tag.startsWith("Firebase")) System.out.println(item.tag + ": " + item.msg);
        }
        mLogsShown = logs.size();
        System.out.println("== " + step);
        ViewGroup root = activity.findViewById(R.id.root_layout);
        for (int i = 0; i < root.getChildCount(); i++) {
            View view = root.getChildAt(i);
            String shown;
            // Switch is itself a TextView, so it must be tested before the TextView cast below;
            // any other child that isn't a TextView would throw ClassCastException.
            if (view instanceof ProgressBar) {
                ProgressBar bar = (ProgressBar) view;
                shown = bar.getProgress() + ", secondary " + bar.getSecondaryProgress();
            } else if (view instanceof Switch) {
                shown = ((Switch) view).isChecked() ? "on" : "off";
            } else {
                shown = ((TextView) view).getText().toString();
            }
            System.out.println(activity.getResources().getResourceEntryName(view.getId()) + ": " + shown);
        }
        // Null when no dialog has been shown yet, which the check below treats as not showing.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        System.out.println("alarm dialog: " + (dialog != null && dialog.isShowing() ? "showing" : "not showing"));
    }
}
