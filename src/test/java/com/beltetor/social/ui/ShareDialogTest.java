/*
 * Each test gets a fresh FragmentActivity, a ShareAction whose ShareCallback appends one string
 * per result to results, and a ShareDialog whose item listener routes each sheet item to a share
 * call. Tests click the sheet's real views by resource id, so the layout ids and the listener
 * wiring are checked together. Results pile up in order, so a position in the list tells which
 * share answered. Before anything else, WechatHost.freshProcess runs so that one test's WeChat
 * state does not carry into the next.
 */
package com.beltetor.social.ui;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.beltetor.kid.utils.SocialUtil;
import com.beltetor.kid.wxapi.WechatHost;
import com.beltetor.social.R;
import com.beltetor.social.action.ShareAction;
import com.beltetor.social.emun.Platform;
import com.beltetor.social.listener.ShareCallback;
import com.beltetor.social.modle.ShareWebPage;
import com.beltetor.social.weibo.WBShareCallbackActivity;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The social library's share sheet, its items wired to a ShareAction as a screen of the app would
 * wire them: QQ, QQ zone and Weibo go to their services (stand-ins: the apps aren't here), and a
 * WeChat chat share goes to WeChat (played by WechatHost), whose answer comes back through the
 * app's WXEntryActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareDialogTest {
    /**
     * JUnit makes a new instance for each test, so this list starts empty in every test.
     */
    private final List<String> results = new ArrayList<>();
    private FragmentActivity host;
    private View sheet;
    private ShareDialog dialog;

    @Before
    public void showSheet() {
        WechatHost.freshProcess();
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Declared final so the anonymous listener below can capture it.
        final ShareAction share = SocialUtil.getInstance().getShareAction(host, new ShareCallback() {
            @Override
            public void onSuccess(Platform platform) {
                results.add("shared to " + platform);
            }

            @Override
            public void onFailure(String message) {
                results.add("failed: " + message);
            }

            @Override
            public void onCancle() {
                results.add("cancelled");
            }
        });
        final ShareWebPage page = new ShareWebPage("https://h5.app.example/topic", "我的画展", "快来看看我的作品吧", null);
        dialog = new ShareDialog();
        dialog.setItemClickListener(new ShareDialogItemClickListener() {
            @Override
            public void weixinClick() {
                // The two WeChat items and the Weibo item share plain text, while the QQ items
                // share the web page.
                share.with("快来看看我的作品吧").to(Platform.WeixinChat);
            }

            @Override
            public void weixinCircleClick() {
                share.with("快来看看我的作品吧").to(Platform.WeixinCircle);
            }

            @Override
            public void qqClick() {
                share.with(page).to(Platform.QQ);
            }

            @Override
            public void qZoneClick() {
                share.with(page).to(Platform.QQZone);
            }

            @Override
            public void weiboClick() {
                share.with("快来看看我的作品吧").to(Platform.Weibo);
            }
        });
        // show only commits a fragment transaction; idling the main looper next lets it run, so
        // getView is not null.
        dialog.show(host.getSupportFragmentManager(), "share");
        shadowOf(Looper.getMainLooper()).idle();
        sheet = dialog.getView();
    }

    @Test
    public void qqQZoneAndWeiboItemsShareThroughTheirServices() {
        sheet.findViewById(R.id.ll_share_qq).performClick();
        sheet.findViewById(R.id.ll_share_qq_zone).performClick();
        sheet.findViewById(R.id.ll_share_weibo).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The QQ and QQ zone clicks have each failed by now, while Weibo adds nothing until its
        // reply arrives below.
        assertEquals(Arrays.asList("failed: QQ is not available", "failed: QQ is not available"), results);

        // Weibo answers the share on the library's callback screen.
        WBShareCallbackActivity reply = Robolectric.buildActivity(WBShareCallbackActivity.class).setup().get();
        BaseResponse sent = new BaseResponse();
        // errCode 0 is the answer that yields "shared to Weibo" as the third result.
        sent.errCode = 0;
        reply.onResponse(sent);
        assertEquals("shared to Weibo", results.get(2));
        // The callback screen finishes itself once it has passed the answer on.
        assertTrue(reply.isFinishing());

        // The cancel button removes the sheet; after idling, the dialog is no longer added to the
        // fragment manager.
        sheet.findViewById(R.id.bt_cancle_share).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isAdded());
    }

    @Test
    public void chatShareIsReportedAsAChatShare() {
        // WeChat is installed for this test only, after the setup has already shown the sheet.
        WechatHost.install();
        sheet.findViewById(R.id.ll_share_weixin).performClick();
        // takeShareRequest hands back the request the click sent; WXSceneSession marks a chat
        // share, as opposed to the timeline scene.
        SendMessageToWX.Req req = WechatHost.takeShareRequest();
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);

        WechatHost.answerShare(req, BaseResp.ErrCode.ERR_OK);
        // Exactly one success, naming WeixinChat rather than WeixinCircle.
        assertEquals(Collections.singletonList("shared to WeixinChat"), results);
    }
}
