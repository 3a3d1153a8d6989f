/*
 * Confirm dialog with a title and cancel/confirm buttons, built on CommonDialog. The setters fill
 * a CommonDialog.Builder and return this; show() creates the CommonDialog and shows it. The
 * buttons only call the listener, which decides whether to dismiss.
 */
package com.beltetor.kid.base.widget;

import android.app.Dialog;
import android.content.Context;

import com.beltetor.solo.widget.CommonDialog;

public class CommonConfirmDialog {

    private CommonDialog.Builder builder;
    private CommonDialog dialog;

    public CommonConfirmDialog(Context context) {
        builder = new CommonDialog.Builder(context);
    }

    public CommonConfirmDialog setTitle(String title) {
        builder.setTitle(title);
        return this;
    }

    public CommonConfirmDialog setCancel(String cancel) {
        builder.setNegTitle(cancel);
        return this;
    }

    public CommonConfirmDialog setConfirm(String confirm) {
        builder.setPosTitle(confirm);
        return this;
    }

    public CommonConfirmDialog setOnClickListener(final OnClickListener listener) {
        builder.setNegClick(new CommonDialog.CommonDialogInterface() {
            @Override
            public void onClick(Dialog dialog) {
                listener.onCancelClick();
            }
        });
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
        void onCancelClick();

        void onConfirmClick();
    }
}
