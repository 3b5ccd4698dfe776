package com.umeng.analytics;

import android.content.Context;

/**
 * Stand-in for Umeng analytics (not served by the registries): the calls run, nothing is
 * recorded or sent.
 */
public class MobclickAgent {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onPageStart(String page) {
    }

    public static void onPageEnd(String page) {
    }
}
