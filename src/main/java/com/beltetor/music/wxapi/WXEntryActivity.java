/*
 * Reuses WXCodeCallbackActivity unchanged under this package; it adds no members.
 */
package com.beltetor.music.wxapi;

import com.beltetor.social.wxapi.WXCodeCallbackActivity;

public class WXEntryActivity extends WXCodeCallbackActivity {

}
