package com.beltetor.library;

import android.app.Application;

/**
 * Holds the running Application for code that has no Context of its own.
 */
public class AppHolder {
    private static Application application;

    public static void setApplication(Application app) {
        application = app;
    }

    public static Application getApplication() {
        return application;
    }
}
