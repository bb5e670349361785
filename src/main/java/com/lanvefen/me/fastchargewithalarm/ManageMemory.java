/*
 * Reports internal storage figures. The total size and the free share come from a new StatFs on
 * the data directory on each call, and readableFileSize turns a byte count into text.
 */
package com.lanvefen.me.fastchargewithalarm;

import android.os.Environment;
import android.os.StatFs;

import java.text.DecimalFormat;

public class ManageMemory {
    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB", "PB", "EB"};

    // Bytes with the largest unit that keeps the number at 1 or more, e.g. 1536 gives "1.5 KB"
    protected static String readableFileSize(long bytes) {
        double size = bytes;
        int unit = 0;
        // Divides by 1024 until the value is below 1024 or the last unit, EB, is reached; 1L << 30
        // takes three divisions and gives "1 GB".
        while (size >= 1024 && unit < UNITS.length - 1) {
            size /= 1024;
            unit++;
        }
        // The pattern keeps at most one decimal and groups thousands, so 1023 gives "1,023 B"; the
        // marks used follow the default locale.
        return new DecimalFormat("#,##0.#").format(size) + " " + UNITS[unit];
    }

    // Total internal storage in bytes
    protected static long internalMemorySize() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        // The long cast comes before the multiply, so a block count times the block size past the
        // int range doesn't wrap.
        return (long) stat.getBlockCount() * stat.getBlockSize();
    }

    // Share of the internal storage still free, in whole percent
    protected static int availableInternalMemoryPercentage() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        // Multiplying by 100 before dividing keeps whole percents, and the result is truncated; a
        // zero block count would throw ArithmeticException.
        return (int) ((long) stat.getAvailableBlocks() * 100 / stat.getBlockCount());
    }
}
