package com.xj.civil_two;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.xj.civil_two.activity.MainActivity;

/**
 * Stand-in for the app's wrapper over its ad SDK: ad services are not rebuilt here. No ad is
 * shown; the splash goes on to MainActivity as if the ad had been closed.
 */
public class Csj {

    public static void init(Context context) {
    }

    /** Splash ad: none is shown, so the splash carries on to MainActivity and closes. */
    public void open(Activity activity, LinearLayout halfSizeLayout, FrameLayout container) {
        // finish() takes the splash off the back stack, so Back from MainActivity does not return
        // to it.
        activity.startActivity(new Intent(activity, MainActivity.class));
        activity.finish();
    }

    /** Interstitial ad: none is shown. */
    public void cp(Activity activity) {
    }
}
