package com.beltetor.library.analyze;

/**
 * One analytics event: the key the analyzers send and a readable description for logs.
 */
public class Event {
    private final String key;
    private final String desc;

    public Event(String key, String desc) {
        this.key = key;
        this.desc = desc;
    }

    public String getKey() {
        return key;
    }

    public String getDesc() {
        return desc;
    }
}
