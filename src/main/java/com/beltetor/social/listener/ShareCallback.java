/*
 * Share listener that adds a success call naming the platform shared to.
 */
package com.beltetor.social.listener;

import com.beltetor.social.emun.Platform;

public interface ShareCallback extends SocialCallback {

    void onSuccess(Platform platform);
}
