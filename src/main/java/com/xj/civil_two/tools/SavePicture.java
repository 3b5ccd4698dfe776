/*
 * Saves the image at an address into the public Pictures folder as a .png named by the current
 * time. The download runs on a new thread, and the outcome comes back through a listener. On
 * success the file is handed to the media scanner. Either outcome ends with a toast posted to the
 * activity's UI thread.
 */
package com.xj.civil_two.tools;

import android.app.Activity;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches an image off the main thread, saves it into the device's pictures and toasts the
 * outcome on the main thread.
 */
public class SavePicture {

    private final Activity activity;
    private final Context context;
    private final String address;

    public SavePicture(Activity activity, Context context, String address) {
        this.activity = activity;
        this.context = context;
        this.address = address;
    }

    public void run() {
        download(new AndroidDownloadManagerListener() {
            @Override
            public void onPrepare() {
            }

            @Override
            public void onSuccess(String result) {
                // The scan makes the new file visible to gallery apps. This runs on the worker
                // thread, hence runOnUiThread for the toast.
                MediaScannerConnection.scanFile(context, new String[]{result}, null, null);
                activity.runOnUiThread(() -> Toast.makeText(context, "图片已保存到相册", Toast.LENGTH_SHORT).show());
            }

            @Override
            public void onFailed(Throwable cause) {
                activity.runOnUiThread(() -> Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show());
            }
        });
    }

    private void download(AndroidDownloadManagerListener listener) {
        // Runs on the caller's thread, before the worker starts.
        listener.onPrepare();
        new Thread(() -> {
            File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            // E.g. kf_<current millis>.png. The extension is .png whatever the bytes are.
            File file = new File(folder, "kf_" + System.currentTimeMillis() + ".png");
            HttpURLConnection connection = null;
            try {
                // The result of mkdirs is ignored. A folder that can't be made makes
                // FileOutputStream throw, which leads to onFailed.
                folder.mkdirs();
                connection = (HttpURLConnection) new URL(address).openConnection();
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
                }
                listener.onSuccess(file.getAbsolutePath());
            } catch (Exception e) {
                // Removes any partly written file on any failure. If no file was created, delete
                // just returns false.
                file.delete();
                listener.onFailed(e);
            } finally {
                // Runs after try-with-resources has closed both streams, whether the download
                // succeeded or not.
                if (connection != null) connection.disconnect();
            }
        }).start();
    }
}
