/*
 * Tip dialog with a title, a tip text and a single confirm button, built on CommonDialog. The
 * setters fill a CommonDialog.Builder and return this; show() creates the CommonDialog and shows
 * it. The confirm button only calls the listener, which decides whether to dismiss.
 */
package com.beltetor.kid.base.widget;

import android.app.Dialog;
import android.content.Context;

import com.beltetor.solo.widget.CommonDialog;

public class CommonTipDialog {

    private CommonDialog.Builder builder;
    private CommonDialog dialog;

    public CommonTipDialog(Context context) {
        builder = new CommonDialog.Builder(context);
    }

    public CommonTipDialog setTitle(String title) {
        builder.setTitle(title);
        return this;
    }

    public CommonTipDialog setTip(String tip) {
        builder.setContent(tip);
        return this;
    }

    public CommonTipDialog setConfirm(String confirm) {
        builder.setPosTitle(confirm);
        return this;
    }

    public CommonTipDialog setOnClickListener(final OnClickListener listener) {
        builder.setPosClick(new CommonDialog.CommonDialogInterface() {
            @Override
            public void onClick(Dialog dialog) {
                listener.onConfirmClick();
            }
        });
        return this;
    }

    public void show() {
        dialog = builder.create();
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public interface OnClickListener {
        void onConfirmClick();
    }
}
