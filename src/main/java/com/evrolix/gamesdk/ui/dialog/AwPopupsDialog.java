/*
 * Shows the first-launch agreement prompt as a non-cancelable AlertDialog inside a DialogFragment
 * and reports the user's choice through awPopClickLister. Callers create it with Builder() and set
 * the listener before it is shown; the listener is the fragment's only state.
 */
package com.evrolix.gamesdk.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

/**
 * 首次启动的《用户协议》和《隐私政策》弹窗
 */
public class AwPopupsDialog extends DialogFragment {
    private static final String CONTENT = "欢迎进入游戏！请您仔细阅读《用户协议》和《隐私政策》。"
            + "我们会按照协议收集和使用设备信息，用于账号登录、支付与安全保障。点击“同意”即表示您已阅读并同意上述协议。";
    private awPopClickLister clickLister;

    public interface awPopClickLister {
        void onSubmitClick();

        void onCancelClick();
    }

    public static AwPopupsDialog Builder() {
        return new AwPopupsDialog();
    }

    public AwPopupsDialog setAwPopClickLister(awPopClickLister clickLister) {
        this.clickLister = clickLister;
        return this;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Set on the fragment rather than on the AlertDialog, because DialogFragment applies its
        // own cancelable flag to the dialog it hosts; the user must press one of the two buttons.
        setCancelable(false);
        // AlertDialog buttons dismiss the dialog after their handler runs, so both agree and
        // disagree close it once the listener has been called.
        return new AlertDialog.Builder(getActivity())
                .setTitle("用户协议和隐私政策")
                .setMessage(CONTENT)
                .setPositiveButton("同意", (dialog, which) -> clickLister.onSubmitClick())
                .setNegativeButton("不同意", (dialog, which) -> clickLister.onCancelClick())
                .create();
    }
}
