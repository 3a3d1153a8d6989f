/*
 * Stand-in for Android-PickerView (outside code not served here), written from the app's callers:
 * told the chosen date when the picker's returnData() runs.
 */
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener {
    /** v is the picker's root view. */
    void onTimeSelect(Date date, View v);
}
