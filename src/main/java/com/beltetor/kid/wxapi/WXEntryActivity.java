/*
 * Subclasses WXCodeCallbackActivity without adding or overriding any members.
 */
package com.beltetor.kid.wxapi;

import com.beltetor.social.wxapi.WXCodeCallbackActivity;

public class WXEntryActivity extends WXCodeCallbackActivity {
}
