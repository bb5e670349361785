/*
 * Reads RAM figures from ActivityManager. getMemoryInfo fills a fresh MemoryInfo on every call,
 * and the public methods read its totalMem and availMem fields.
 */
package com.lanvefen.me.fastchargewithalarm;

import android.app.ActivityManager;
import android.content.Context;

public class ManageRAM {

    private static ActivityManager.MemoryInfo getMemoryInfo(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        return memoryInfo;
    }

    // Total RAM in bytes
    protected static long getTotalRAMSize(Context context) {
        return getMemoryInfo(context).totalMem;
    }

    // Share of the RAM available, in whole percent
    protected static int getAvailableRamPercentage(Context context) {
        ActivityManager.MemoryInfo memoryInfo = getMemoryInfo(context);
        // availMem * 100 is computed in long before dividing, and the result is truncated; 1.5 GB
        // available of 4 GB gives 37.
        return (int) (memoryInfo.availMem * 100 / memoryInfo.totalMem);
    }
}
