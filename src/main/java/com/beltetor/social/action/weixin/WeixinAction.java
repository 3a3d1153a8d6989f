/*
 * Wraps the WeChat open SDK for sharing and login. The constructor reads the app id from
 * WeixinConfig, creates and registers an IWXAPI, and hands it to the WXHandler singleton. The
 * share helpers each build one media object, wrap it in a WXMediaMessage and send a
 * SendMessageToWX request for a scene the caller chooses. The public ISocial share methods here
 * are empty, so subclasses supply the scene. Login sends a SendAuth request; callbacks are stored
 * on WXHandler rather than in this class.
 */
package com.beltetor.social.action.weixin;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.beltetor.social.config.WeixinConfig;
import com.beltetor.social.listener.ISocial;
import com.beltetor.social.listener.LoginCallback;
import com.beltetor.social.listener.ShareCallback;
import com.beltetor.social.modle.ShareImage;
import com.beltetor.social.modle.ShareMusic;
import com.beltetor.social.modle.ShareVideo;
import com.beltetor.social.modle.ShareWebPage;
import com.beltetor.social.util.Util;
import com.beltetor.social.wxapi.WXHandler;

public class WeixinAction implements ISocial {

    protected Context mContext;
    private IWXAPI mApi;
    /**
     * Singleton for this class only; each subclass keeps its own static instance, so each
     * getInstance variant creates and registers a separate IWXAPI.
     */
    private static WeixinAction instance = null;

    /**
     * Double-checked lazy creation; the context from the first call is kept for the life of the
     * instance, and contexts passed later are ignored.
     */
    public static WeixinAction getInstance(Context context) {
        if (instance == null) {
            synchronized (WeixinAction.class) {
                if (instance == null) {
                    instance = new WeixinAction(context);
                }
            }
        }
        return instance;
    }

    /**
     * Protected so the subclasses' private constructors can call it.
     */
    protected WeixinAction(Context context) {
        this.mContext = context;
        String APP_ID = WeixinConfig.getInstance().getAppId();
        mApi = WXAPIFactory.createWXAPI(mContext, APP_ID, true);
        mApi.registerApp(APP_ID);
        // WXHandler keeps the API of whichever instance was constructed last.
        WXHandler.getInstance().setApi(mApi);
    }

    public IWXAPI getmApi() {
        return mApi;
    }

    protected void shareText(String text,int scene) {
        // 初始化一个WXTextObject对象
        WXTextObject textObj = new WXTextObject();
        textObj.text = text;// 文本对象

        // 初始化WXMediaMessage对象，填写描述
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObj;
        // Text shares use the same text as the message description.
        msg.description = text;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("text");
        req.message = msg;
        req.scene = scene;
        mApi.sendReq(req);
    }


    public void shareImage(int scene, ShareImage shareImage) {
        WXImageObject imageObj;
        // A non-null bitmap path takes precedence; the main bitmap is used only when no path is
        // set.
        if (shareImage.getmBmpPath() != null) {
            imageObj = new WXImageObject();
            imageObj.setImagePath(shareImage.getmBmpPath());

        } else {
            Bitmap main = shareImage.getmMainBmp();
            // A missing main bitmap is reported through the shared ShareCallback, when one is set,
            // and nothing is sent.
            if (main == null) {
                if (WXHandler.getInstance().getShareCallback() != null) {
                    WXHandler.getInstance().getShareCallback().onFailure("The mainBmp can not be null!");
                }
                return;
            }
            imageObj = new WXImageObject(shareImage.getmMainBmp());
        }

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imageObj;

        byte[] thumbData = Util.bmpToByteArray(shareImage.getmThumbBmp(), true);
        msg.thumbData = thumbData;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = msg;
        req.scene = scene;
        // The boolean from sendReq is only logged, not returned to the caller.
        boolean isSuccess = mApi.sendReq(req);
        Log.e("xxh", isSuccess + "");
    }

    /**
     * Sends a music link, with title and description from ShareMusic and the thumbnail taken from
     * its image.
     */
    private void shareMusic(int scene, ShareMusic shareMusic) {
        WXMusicObject musicObject = new WXMusicObject();
        musicObject.musicUrl = shareMusic.getMusicUrl();

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = musicObject;
        msg.title = shareMusic.getMusicTitle();
        msg.description = shareMusic.getMusicDescription();

        Bitmap bmp = shareMusic.getImage().getmMainBmp();
        Bitmap thumbBmp = shareMusic.getImage().getmThumbBmp();
        bmp.recycle();
        msg.thumbData = Util.bmpToByteArray(thumbBmp, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("music");
        req.message = msg;
        req.scene = scene;
        mApi.sendReq(req);
    }


    /**
     * Sends a video link in the same shape as music: URL, title, description and thumbnail bytes.
     */
    private void shareVideo(int scene, ShareVideo shareVideo) {
        WXVideoObject videoObject = new WXVideoObject();
        videoObject.videoUrl = shareVideo.getVideoUrl();
        WXMediaMessage msg = new WXMediaMessage(videoObject);
        msg.title = shareVideo.getVideoTitle();
        msg.description = shareVideo.getVideoDescription();

        Bitmap bmp = shareVideo.getImage().getmMainBmp();
        Bitmap thumbBmp = shareVideo.getImage().getmThumbBmp();
        bmp.recycle();
        msg.thumbData = Util.bmpToByteArray(thumbBmp, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("video");
        req.message = msg;
        req.scene = scene;
        mApi.sendReq(req);
    }

    protected void shareWebpage(int scene, ShareWebPage shareWebPage) {
        // 初始化一个WXWebpageObject，填写url
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = shareWebPage.getLinkUrl();
        // 用WXWebpageObject对象初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = shareWebPage.getTitle();
        msg.description = shareWebPage.getDescription();

        Bitmap bmp = shareWebPage.getDrawable().getmMainBmp();
        Bitmap thumbBmp = shareWebPage.getDrawable().getmThumbBmp();

        // The thumbnail is optional here; thumbData stays null when the thumb bitmap is null, but
        // getDrawable() itself must not return null.
        msg.thumbData = null;
        if (thumbBmp != null) {
            msg.thumbData = Util.bmpToByteArray(thumbBmp, true);
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = scene;

        mApi.sendReq(req);
    }

    private String buildTransaction(final String type) {
        // Joins the type prefix and the millisecond time, e.g. "img" at 12345 gives "img12345"; a
        // null type yields the time alone.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    @Override
    public void setPlatform() {

    }

    @Override
    public void setShareCallback(ShareCallback callback) {
        WXHandler.getInstance().setmShareCallback(callback);
    }

    @Override
    public void setLoginCallback(LoginCallback callback) {
        WXHandler.getInstance().setmLoginCallback(callback);
    }

    /**
     * Empty in this class; WeixinChatAction and WeixinCircleAction override this and the other
     * share methods with a fixed scene.
     */
    @Override
    public void shareText(String text) {

    }

    @Override
    public void shareImage(ShareImage image) {

    }

    @Override
    public void shareImageAndText(ShareImage image) {

    }

    @Override
    public void shareWebPage(ShareWebPage webPage) {

    }

    @Override
    public boolean login(Activity activity) {
        // Returns whether sendReq accepted the auth request, not whether login succeeded.
        return getCode();
    }

    @Override
    public void logout() {
    }

    private boolean getCode() {
        // onStart fires before the auth request is sent.
        if (WXHandler.getInstance().getLoginCallback() != null) {
            WXHandler.getInstance().getLoginCallback().onStart();
        }

        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // The state is the concrete class name, so it differs between the chat and timeline
        // subclasses.
        req.state = getClass().getName();
        return mApi.sendReq(req);
    }
}
