/*
 * Reads the version name and code from the package manager at startup and initializes LitePal and
 * UpdateAppUtils. Everything else is static fields that any class can read or set without a
 * Context. That covers the identity values sent with requests and the member's session values. The
 * channel is read from the manifest on demand. The session values live only in memory; nothing in
 * this class writes them to storage.
 */
package com.xj.civil_two;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import org.litepal.LitePal;

import update.UpdateAppUtils;

/**
 * The application: holds the app's identity (version, app code, channel, device code) and the
 * logged-in member's state for every screen.
 */
public class MyApplication extends Application {

    /**
     * Set in onCreate. setChannel uses it to reach the package manager, so it must not run before
     * the Application is created.
     */
    private static Context context;
    private static String versionName = "";
    private static String versionCode = "";
    private static final String APP_CODE = "civil_two";
    private static final String ADVERTISING_ABBREVIATION = "csj";
    private static String channel = "";

    /**
     * Public and without a setter, so callers assign it directly; getDeviceUniqueCode returns the
     * same field.
     */
    public static String deviceUniqueCode = "";
    private static String token = "";
    private static String userName = "";
    private static String memberFlag = "";
    private static String vipExpirationTime = "";
    private static String phonenumber = "";
    private static String paySwitch = "";
    private static String advertisingSwitch = "";

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionName = info.versionName;
            // Kept as text, e.g. a versionCode of 12 becomes "12".
            versionCode = String.valueOf(info.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            // If the package can't be found, versionName and versionCode stay "".
            e.printStackTrace();
        }
        // Must run before any LitePal model, such as the VideoRecord tables, is saved or queried.
        LitePal.initialize(this);
        UpdateAppUtils.init(this);
    }

    public static Context getContext() {
        return context;
    }

    public static String getVersionName() {
        return versionName;
    }

    public static String getVersionCode() {
        return versionCode;
    }

    public static String getAppCode() {
        return APP_CODE;
    }

    public static String getChannel() {
        return channel;
    }

    /**
     * Reads the channel from the manifest's CHANNEL meta-data while it is still empty.
     */
    public static void setChannel() {
        // Once the channel is non-empty the manifest is not read again. While it is still "" every
        // call looks again.
        if (channel.length() > 0) return;
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                // A missing CHANNEL key yields "", so the next call tries again.
                channel = info.metaData.getString("CHANNEL", "");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static String getAdvertisingAbbreviation() {
        return ADVERTISING_ABBREVIATION;
    }

    public static String getDeviceUniqueCode() {
        return deviceUniqueCode;
    }

    public static void setToken(String token) {
        MyApplication.token = token;
    }

    public static String getUserName() {
        return userName;
    }

    public static void setUserName(String userName) {
        MyApplication.userName = userName;
    }

    public static void setMemberFlag(String memberFlag) {
        MyApplication.memberFlag = memberFlag;
    }

    /**
     * Only the exact string "1" counts as a member. Because equals is called on the literal, a
     * null flag gives false rather than throwing.
     */
    public static boolean isVIP() {
        return "1".equals(memberFlag);
    }

    public static void setVipExpirationTime(String vipExpirationTime) {
        MyApplication.vipExpirationTime = vipExpirationTime;
    }

    public static String getPhonenumber() {
        return phonenumber;
    }

    public static void setPhonenumber(String phonenumber) {
        MyApplication.phonenumber = phonenumber;
    }

    public static String getPaySwitch() {
        return paySwitch;
    }

    public static void setPaySwitch(String paySwitch) {
        MyApplication.paySwitch = paySwitch;
    }

    public static String getAdvertisingSwitch() {
        return advertisingSwitch;
    }

    public static void setAdvertisingSwitch(String advertisingSwitch) {
        MyApplication.advertisingSwitch = advertisingSwitch;
    }
}
