/*
 * Thin static wrappers around the default greenrobot EventBus for posting, sticky posting and
 * registering.
 */
package com.beltetor.library.utils;

import de.greenrobot.event.EventBus;

/**
 * The app's one event bus: EventBus.getDefault(), which the account services post to too.
 */
public class EventBusUtil {

    public static void post(Object event) {
        EventBus.getDefault().post(event);
    }

    public static void postSticky(Object event) {
        EventBus.getDefault().postSticky(event);
    }

    public static void register(Object subscriber) {
        // The isRegistered check turns a repeated register into a no-op, where EventBus would
        // otherwise throw.
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public static void registerSticky(Object subscriber) {
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().registerSticky(subscriber);
        }
    }

    public static void unRegister(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }

    public static void removeAllStickyEvent(Object subscriber) {
        // The subscriber argument is not used; every sticky event on the bus is removed.
        EventBus.getDefault().removeAllStickyEvents();
    }
}
