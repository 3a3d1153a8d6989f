/*
 * Declares one no-argument callback, onBackForward, for implementers to handle.
 */
package com.beltetor.kid.login;

public interface FragmentBackListener {

    void onBackForward();
}
