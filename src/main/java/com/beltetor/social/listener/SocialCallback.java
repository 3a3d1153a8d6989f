/*
 * Failure and cancel notifications common to the login and share callbacks.
 */
package com.beltetor.social.listener;

public interface SocialCallback {

    void onFailure(String message);

    void onCancle();
}
