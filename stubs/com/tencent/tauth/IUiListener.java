/*
 * Stand-in for the QQ SDK (outside sign-in/share service not available here), written from the
 * app's callers: the listener that QQ login, share and user-info calls report to.
 */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
