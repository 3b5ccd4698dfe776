/*
 * Measures and deletes the app's internal cache directory and, when external storage is mounted,
 * its external cache directory too. getTotalCacheSize adds up both trees with the recursive
 * getFolderSize and turns the byte count into text with getFormatSize. clearAllCache removes both
 * trees with the recursive deleteDir.
 */
package com.xj.civil_two.tools;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

/**
 * 本应用数据清除管理器
 */
public class DataCleanManager {

    public static String getTotalCacheSize(Context context) throws Exception {
        long cacheSize = getFolderSize(context.getCacheDir());
        // The external cache is counted only while external storage reports MEDIA_MOUNTED.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            cacheSize += getFolderSize(context.getExternalCacheDir());
        }

        return getFormatSize(cacheSize);
    }

    /**
     * * 清除本应用内部缓存(/data/data/com.xxx.xxx/cache)
     * * 清除外部cache下的内容(/mnt/sdcard/android/data/com.xxx.xxx/cache)
     *
     * @param context
     */
    public static boolean clearAllCache(Context context) {
        // The internal cache is deleted first. When storage is mounted, deleteDir is called before
        // && checks cleared, so the external cache is still deleted even if the internal one
        // failed.
        boolean cleared = deleteDir(context.getCacheDir());
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            return deleteDir(context.getExternalCacheDir()) && cleared;
        }
        return cleared;
    }

    /**
     * 递归删除文件夹中的文件
     *
     * @param dir
     * @return
     */
    private static boolean deleteDir(File dir) {
        // Children are deleted depth first before their directory, because File.delete removes
        // only empty directories. The first failure returns false at once and leaves the rest in
        // place. The directory passed in is removed too, not just emptied.
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return dir.delete();
    }

    /**
     * * 获取指定文件夹内所有文件大小的和
     *
     * @param file file
     * @return size
     * @throws Exception
     */
    public static long getFolderSize(File file) throws Exception {
        long size = 0;
        try {
            // listFiles returns null for a plain file or on an I/O error; the exception is caught,
            // so that folder adds 0. A failing subfolder loses only its own share, since each
            // recursive call catches its own exception.
            File[] fileList = file.listFiles();
            for (int i = 0; i < fileList.length; i++) {
                // 如果下面还有文件
                if (fileList[i].isDirectory()) {
                    size = size + getFolderSize(fileList[i]);
                } else {
                    size = size + fileList[i].length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * Divides by 1024 per unit and rounds half up to two places. For example, 1536 bytes gives kb
     * 1.5, so "1.50KB", and 5242880 bytes gives mb 5, so "5.00M". Anything under 1024 bytes gives
     * "0.00M".
     */
    public static String getFormatSize(double value) {
        double kb = value / 1024;
        if (kb < 1) {
            return "0.00M";
        }

        double mb = kb / 1024;
        if (mb < 1) {
            BigDecimal bd = new BigDecimal(Double.toString(kb));
            return bd.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
        }

        double gb = mb / 1024;
        if (gb < 1) {
            BigDecimal bd = new BigDecimal(Double.toString(mb));
            return bd.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "M";
        }

        double tb = gb / 1024;
        if (tb < 1) {
            BigDecimal bd = new BigDecimal(Double.toString(gb));
            return bd.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
        }

        // Sizes of 1024 GB or more all fall through to this TB case.
        BigDecimal bd = new BigDecimal(tb);
        return bd.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "TB";
    }


}
