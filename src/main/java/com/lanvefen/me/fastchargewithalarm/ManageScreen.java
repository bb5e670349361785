/*
 * Gives the display size in pixels, read from the context's current DisplayMetrics on each call,
 * with no caching.
 */
package com.lanvefen.me.fastchargewithalarm;

import android.content.Context;

public class ManageScreen {

    // Display width in pixels
    protected static int getScreenWidthInPixels(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    // Display height in pixels
    protected static int getScreenHeightInPixels(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
