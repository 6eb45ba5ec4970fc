package f4;

import android.content.res.Resources;

/**
 * Stand-in for the line-chart library's utilities: c converts density-independent pixels to
 * pixels.
 */
public class f_2 {
    public static float c(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }
}
