package com.xj.civil_two.tools;

import android.app.ProgressDialog;
import android.content.Context;

public class MaskUtil {

    /** Shows a modal progress dialog with the message and returns it, for the caller to dismiss. */
    public static ProgressDialog showProgressDialog(String message, Context context) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        // Back and outside touches do not close it. The caller must dismiss it or the screen stays
        // blocked.
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }
}
