package com.xj.civil_two.tools;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * A stable id for the device: the SHA-1 of its Android id and build fields, or "" where none can
 * be had.
 */
public class DeviceIdUtil {

    public static String getDeviceId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A missing Android id counts as "". The build fields are appended as they are.
        String source = (androidId == null ? "" : androidId) + Build.BOARD + Build.BRAND + Build.DEVICE
                + Build.MANUFACTURER + Build.MODEL + Build.PRODUCT + Build.FINGERPRINT;
        if (source.length() == 0) return "";
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(source.getBytes(StandardCharsets.UTF_8))) {
                // Two lowercase hex digits per byte, negative bytes included (-1 gives "ff"), so
                // the 20-byte SHA-1 gives 40 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
