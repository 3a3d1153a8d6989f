/*
 * Stand-in for the Sina Weibo SDK (outside sign-in/share service not available here), written
 * from the app's callers: the image part of a WeiboMultiMessage; holds the bitmap set on it.
 */
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class ImageObject {
    private Bitmap bitmap;

    public void setImageObject(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
