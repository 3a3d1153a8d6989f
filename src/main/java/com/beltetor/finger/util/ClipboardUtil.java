/*
 * Puts plain text on the system clipboard through ClipboardManager, replacing what it held.
 */
package com.beltetor.finger.util;

import android.content.ClipboardManager;
import android.content.Context;

public class ClipboardUtil {

    public static void copy(Context context, String content) {
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboardManager.setText(content);
    }
}
