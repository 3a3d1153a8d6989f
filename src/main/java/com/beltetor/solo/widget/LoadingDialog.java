/*
 * Loading dialog whose style, layout and hint view are all set in the constructor, so the hint can
 * be set before the first show. show(String) sets the hint text and then shows the dialog.
 */
package com.beltetor.solo.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.TextView;

public class LoadingDialog extends Dialog {

    private TextView tvHint;


    public LoadingDialog(@NonNull Context context) {
        super(context, R.style.loading);
        setContentView(R.layout.widget_dlg_loading);
        tvHint = findViewById(R.id.tv_hint);
    }

    public void show(String hint) {
        tvHint.setText(hint);
        show();
    }
}
