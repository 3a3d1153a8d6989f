/*
 * Share targets, each with a numeric code, a channel string and a display label; the code drives
 * both lookup by number and the label.
 */
package com.beltetor.social.widget;

public enum ForwardType {
    /**
     * Codes run from 0 to 5 in declaration order; solo is the fallback for unmapped platforms.
     */
    solo(0, "solo"), weibo(1, "weibo"), wechat_timeline(2, "wechatTimeline"), wechat_session(3, "wechatSession"), qq_session(4,
            "qqSession"), qq_zone(5, "qZone");

    private int value;
    private String channel;

    private ForwardType(int value, String channel) {
        this.value = value;
        this.channel = channel;
    }

    /**
     * Scans all constants in order, so fromValue(5) returns qq_zone, while any code outside 0–5
     * throws IllegalArgumentException.
     */
    public static ForwardType fromValue(int value) {
        for (ForwardType type : values()) {
            if (value == type.getValue()) {
                return type;
            }
        }
        throw new IllegalArgumentException("Invalid value: " + value);
    }

    public String getChannel() {
        return channel;
    }

    public int getValue() {
        return value;
    }

    public boolean isSolo() {
        return getValue() == ForwardType.solo.getValue();
    }

    public String getForwardTypeDesc() {
        String share;
        // Keyed by code rather than by constant, so each case here must match its declaration; no
        // declared constant reaches the empty-string default.
        switch (value) {
            case 0:
                share = "finger";
                break;
            case 1:
                share = "新浪微博";
                break;
            case 2:
                share = "朋友圈";
                break;
            case 3:
                share = "微信好友";
                break;
            case 4:
                share = "QQ";
                break;
            case 5:
                share = "QQ空间";
                break;
            default:
                share = "";
        }
        return share;
    }
}
