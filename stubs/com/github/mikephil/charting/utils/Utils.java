package com.github.mikephil.charting.utils;

import android.content.res.Resources;

/**
 * Stand-in for the line-chart library's utilities.
 */
public class Utils {
    public static float convertDpToPixel(float dp) {
        // Uses the system density directly; the library returns dp unchanged until Utils.init
        // runs.
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }
}
