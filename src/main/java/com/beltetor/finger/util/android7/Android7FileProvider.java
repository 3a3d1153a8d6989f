package com.beltetor.finger.util.android7;

import android.support.v4.content.FileProvider;

/**
 * FileProvider子类
 */
public class Android7FileProvider extends FileProvider {
}
