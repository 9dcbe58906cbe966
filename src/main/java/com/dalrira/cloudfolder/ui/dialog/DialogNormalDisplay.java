/*
 * Shows a two-button confirm dialog pinned to the bottom of the screen and reports which button
 * was tapped through DialogResultCallback. show builds a new Dialog from the dialog_normal layout,
 * fills the optional title, content and button labels, wires one shared click listener, and then
 * sizes the window. The helper methods all read the dialog field, so they work only after show has
 * assigned it. Because show dismisses the previous dialog first, one instance keeps at most one
 * showing dialog.
 */
package com.dalrira.cloudfolder.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.dalrira.cloudfolder.R;

public class DialogNormalDisplay {
    private Dialog dialog;

    /**
     * Clears the field only when the dialog is showing. A dialog that was created but is not
     * showing keeps its reference until show replaces it.
     */
    private void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * An empty or null argument leaves the text that the layout already holds.
     */
    private void setTitleAndContent(String title, String content) {
        if (!TextUtils.isEmpty(title)) {
            TextView tvTitle = dialog.findViewById(R.id.dialog_normal_title);
            tvTitle.setText(title);
        }
        if (!TextUtils.isEmpty(content)) {
            TextView tvContent = dialog.findViewById(R.id.dialog_normal_content);
            tvContent.setText(content);
        }
    }

    private void setupButtons(String leftText, String rightText, boolean autoDismiss,
                              DialogResultCallback callback) {
        Button cancelBtn = dialog.findViewById(R.id.dialog_normal_cancel);
        Button confirmBtn = dialog.findViewById(R.id.dialog_normal_confirm);

        if (!TextUtils.isEmpty(leftText)) {
            cancelBtn.setText(leftText);
        }
        if (!TextUtils.isEmpty(rightText)) {
            confirmBtn.setText(rightText);
        }

        // Both buttons share this listener and tell themselves apart by view id. Confirm always
        // dismisses the dialog, while cancel dismisses it only when autoDismiss is true. Dismissal
        // happens before the callback runs. A null callback is only logged.
        View.OnClickListener clickListener = v -> {
            boolean isConfirm = v.getId() == R.id.dialog_normal_confirm;
            if (isConfirm || (!isConfirm && autoDismiss)) {
                dismissDialog();
            }
            if (callback != null) {
                callback.onResult(isConfirm);
            } else {
                Logger.t("DialogNormalDisplay").d("dialogNormalOnClickCallback is null");
            }
        };
        cancelBtn.setOnClickListener(clickListener);
        confirmBtn.setOnClickListener(clickListener);
    }

    public void show(Context context, String title, String content, String leftText,
                     String rightText, boolean cancelable, boolean autoDismiss,
                     DialogResultCallback callback) {
        // Dismissing first keeps a second call from leaving an earlier dialog on screen without a
        // reference.
        dismissDialog();
        dialog = new Dialog(context, R.style.DialogTranslucent);
        dialog.setContentView(R.layout.dialog_normal);

        setTitleAndContent(title, content);
        setupButtons(leftText, rightText, autoDismiss, callback);

        // The same flag governs both the back key and touches outside the dialog. Either of these
        // closes the dialog without going through the button listener, so no result is delivered.
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Full width, content height and bottom gravity make the dialog sit as a sheet along the
        // lower edge of the screen.
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
        dialog.show();
    }
}
