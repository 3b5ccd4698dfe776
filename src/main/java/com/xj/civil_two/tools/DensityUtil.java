package com.xj.civil_two.tools;

import android.content.res.Resources;

public class DensityUtil {

    /** dp to pixels, rounded, at the system's display density. */
    public static int dpToPx(int dp) {
        // Uses the system display density. E.g. at 1.5, 3dp is 4.5, which rounds to 5 here and
        // truncates to 4 in dip2pxRatio.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /** dp to pixels, truncated towards zero, at the system's display density. */
    public static int dip2pxRatio(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
