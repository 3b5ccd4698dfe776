package com.umeng.commonsdk;

import android.content.Context;

/**
 * Stand-in for Umeng's analytics set-up (not served by the registries): the calls run, nothing is
 * sent.
 */
public class UMConfigure {

    public static final int DEVICE_TYPE_PHONE = 1;

    public UMConfigure() {
    }

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
    }

    public static void setLogEnabled(boolean enabled) {
    }
}
