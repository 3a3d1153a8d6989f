/*
 * Loading dialog with a message, built on LoadingDialog. setMsg() writes the hint at once (the
 * layout is set in the constructor) and returns this, so it can be chained with show(). It is not
 * cancelable until a caller calls setCancelable(true).
 */
package com.beltetor.kid.base.widget;

import android.content.Context;
import android.widget.TextView;

import com.beltetor.kid.R;
import com.beltetor.solo.widget.LoadingDialog;

public class WaitingDialog extends LoadingDialog {

    public WaitingDialog(Context context) {
        super(context);
        setCancelable(false);
    }

    public WaitingDialog setMsg(String msg) {
        ((TextView) findViewById(R.id.tv_hint)).setText(msg);
        return this;
    }
}
