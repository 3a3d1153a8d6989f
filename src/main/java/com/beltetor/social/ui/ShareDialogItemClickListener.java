/*
 * Callbacks for the five share targets offered by ShareDialog, one per button.
 */
package com.beltetor.social.ui;

public interface ShareDialogItemClickListener {
    void weixinClick();

    void weixinCircleClick();

    void qqClick();

    void qZoneClick();

    void weiboClick();
}
