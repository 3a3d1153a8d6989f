/*
 * Stand-in for Android-PickerView (outside code not served here), written from the app's callers:
 * handed the caller's inflated custom layout once, so it can wire its own buttons.
 */
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface CustomListener {
    void customLayout(View v);
}
