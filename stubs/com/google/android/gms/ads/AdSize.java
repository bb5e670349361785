// Stand-in for AdMob: an ad's size in dp.
package com.google.android.gms.ads;

public class AdSize {
    public static final int FULL_WIDTH = -1;

    /**
     * Ignores width and height.
     */
    public AdSize(int width, int height) {
    }
}
