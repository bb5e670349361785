/*
 * Keeps a moving fill above a ProgressBar's level. The bar itself holds all the state, and the
 * caller calls this again on each update.
 */
package com.lanvefen.me.fastchargewithalarm;

import android.widget.ProgressBar;

/**
 * Fills in the part still to charge: each call moves the secondary progress a step above the
 * charged level, and back to the charged level once it passes the bar's max.
 */
public class ProgressManager {
    private static final int STEP = 5;

    protected void updateSecondaryProgress(ProgressBar progressBar) {
        int progress = progressBar.getProgress();
        // Taking the max with progress restarts the step from the level when the fill lags behind
        // it; progress 92 gives 97, then 102 passes 100 and drops back to 92.
        int secondaryProgress = Math.max(progressBar.getSecondaryProgress(), progress) + STEP;
        if (secondaryProgress > progressBar.getMax()) {
            secondaryProgress = progress;
        }
        progressBar.setSecondaryProgress(secondaryProgress);
    }
}
