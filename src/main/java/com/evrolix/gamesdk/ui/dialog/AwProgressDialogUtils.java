/*
 * Keeps at most one blocking progress dialog for the whole process: each show replaces the
 * previous dialog, and hide dismisses it and drops the reference.
 */
package com.evrolix.gamesdk.ui.dialog;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 加载中提示
 */
public class AwProgressDialogUtils {
    private static AwProgressDialogUtils instance;
    private ProgressDialog progressDialog;

    public static AwProgressDialogUtils getInstance() {
        if (instance == null) {
            instance = new AwProgressDialogUtils();
        }
        return instance;
    }

    public void showProgressDialog(Context context, String msg) {
        // Dismissing first means two shows in a row leave only the newer dialog on screen, with no
        // reference left to the older one.
        hideProgressDialog();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(msg);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public void hideProgressDialog() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // Cleared even when the dialog was no longer showing, so a second hide does nothing.
            progressDialog = null;
        }
    }
}
