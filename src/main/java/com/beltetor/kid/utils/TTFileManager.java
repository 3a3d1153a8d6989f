/*
 * Provides one lazily created shared instance through double-checked locking.
 */
package com.beltetor.kid.utils;

public class TTFileManager {

    protected TTFileManager() {
    }

    /**
     * volatile ensures other threads see the instance only after it is fully constructed.
     */
    private static volatile TTFileManager instance;

    /**
     * 双重检查加锁机制
     */
    public static TTFileManager getInstance() {
        if (instance == null) {
            synchronized (TTFileManager.class) {
                if (instance == null) {
                    instance = new TTFileManager();
                }
            }
        }
        return instance;
    }
}
