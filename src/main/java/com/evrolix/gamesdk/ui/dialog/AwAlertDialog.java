/*
 * Builds a non-cancelable dialog in code with a title, a message and two buttons, and passes each
 * button press, with the dialog itself, to an AwDialogClickListener. The dialog stays open until
 * the listener calls dismiss() on the dialog it receives.
 */
package com.evrolix.gamesdk.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 通用提示框：标题、内容、确定与取消按钮；按钮不自行关闭，由监听决定
 */
public class AwAlertDialog extends Dialog {
    private final String title;
    private final String message;
    private final String submitText;
    private final String cancelText;
    private final AwDialogClickListener listener;

    /**
     * The Dialog argument is the AwAlertDialog that was clicked, so a listener can dismiss it or
     * read its state.
     */
    public interface AwDialogClickListener {
        void onSubmitClick(Dialog view);

        void onCancelClick(Dialog view);
    }

    public AwAlertDialog(Context context, String title, String message, String submitText, String cancelText,
                         AwDialogClickListener listener) {
        super(context);
        this.title = title;
        this.message = message;
        this.submitText = submitText;
        this.cancelText = cancelText;
        this.listener = listener;
        // Back presses and outside touches cannot close it, so only the listener's own code can.
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fields are read only here, on the first show(), so the content is fixed at
        // construction.
        setTitle(title);
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        TextView messageView = new TextView(getContext());
        messageView.setText(message);
        root.addView(messageView);
        Button submit = new Button(getContext());
        submit.setText(submitText);
        submit.setOnClickListener(v -> listener.onSubmitClick(this));
        Button cancel = new Button(getContext());
        cancel.setText(cancelText);
        cancel.setOnClickListener(v -> listener.onCancelClick(this));
        // Submit is added before cancel, so it sits above it in the vertical layout, below the
        // message.
        root.addView(submit);
        root.addView(cancel);
        setContentView(root);
    }
}
