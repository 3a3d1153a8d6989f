/*
 * Full-screen share popup whose subclasses supply the title, description, image and link for each
 * target and react to the outcome. The constructor inflates the layout, sizes the five platform
 * icons, and creates a ShareAction whose callback forwards success, failure and cancel to the
 * abstract hooks. A tap on an icon first records forwardType, then builds the content from the
 * subclass getters for that type, passes it to ShareAction, and finally closes the popup. QQ
 * results arrive separately, through shareCallback.
 */
package com.beltetor.social.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.tencent.tauth.Tencent;
import com.beltetor.social.R;
import com.beltetor.social.action.ShareAction;
import com.beltetor.social.emun.Platform;
import com.beltetor.social.listener.ShareCallback;
import com.beltetor.social.modle.ShareImage;
import com.beltetor.social.modle.ShareWebPage;
import com.beltetor.social.qq.QQHandler;

public abstract class BaseFingerSharePopup implements View.OnClickListener {

    protected PopupWindow window;
    protected View forwardView;
    protected Activity parent;
    /**
     * Set by onClick before the content getters run, so subclasses can tailor text per target; it
     * stays null until the first platform tap.
     */
    protected ForwardType forwardType;
    protected int type;
    protected Animation animation;
    protected View forwardViewContainer;
    protected LinearLayout ll_btn_container;

    public boolean isShowing() {
        return window != null && window.isShowing();
    }

    /**
     * The content getters are called with the target just chosen; getWeiboDesc is used only for
     * Weibo, where it is appended to the title.
     */
    public abstract String getShareTitle(ForwardType forwardType);

    public abstract String getShareDesc(ForwardType forwardType);

    public abstract String getWeiboDesc(ForwardType forwardType);

    public abstract ShareImage getImage(ForwardType forwardType);

    public abstract String getTargetUrl(ForwardType forwardType);

    public abstract String getAnalyseContentType();

    /**
     * These hooks are invoked from the ShareAction callback built in initShareAction.
     */
    public abstract void onForwardCancel();

    public abstract void onForwardComplete(Platform platform);

    public abstract void onForwardFailure(String msg);

    public ForwardType getForwardType() {
        return forwardType;
    }

    public void dismiss() {
        if (window != null && window.isShowing()) {
            window.dismiss();
        }
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        window.showAtLocation(parent, gravity, x, y);
        // The entrance animation plays only on API levels above JELLY_BEAN_MR1; on older devices
        // the popup appears without it.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
            forwardViewContainer.startAnimation(animation);
        }
    }

    public BaseFingerSharePopup(Activity parent) {
        this.parent = parent;
        animation = AnimationUtils.loadAnimation(parent, R.anim.popup_in);
        forwardView = LayoutInflater.from(parent).inflate(R.layout.self_forward_popup, null);
        ll_btn_container = forwardView.findViewById(R.id.ll_btn_container);
        // The popup fills the screen and is focusable, with a color drawable set as the background
        // behind the layout.
        window = new PopupWindow(forwardView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        window.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#cc000000")));
        window.setTouchable(true);
        // Any touch that reaches the content view itself, rather than a child that consumed it,
        // closes the popup; returning true consumes the event.
        window.getContentView().setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                BaseFingerSharePopup.this.window.setFocusable(false);
                BaseFingerSharePopup.this.window.dismiss();
                return true;
            }
        });
        // The cancel button has no branch of its own in onClick; it closes the popup through the
        // dismiss that ends every click.
        forwardView.findViewById(R.id.forward_cancel).setOnClickListener(this);
        share_to_weixin = forwardView.findViewById(R.id.share_to_weixin);
        share_to_cycle = forwardView.findViewById(R.id.share_to_cycle);
        share_to_weibo = forwardView.findViewById(R.id.share_to_weibo);
        share_to_qq = forwardView.findViewById(R.id.share_to_qq);
        share_to_qzone = forwardView.findViewById(R.id.share_to_qzone);
        forward_cancel = forwardView.findViewById(R.id.forward_cancel);
        // One LayoutParams object is shared by all five icons, so each gets a quarter of the
        // screen width, for example 270 px on a 1080 px screen, and editing it changes all five.
        ViewGroup.LayoutParams params = share_to_weixin.getLayoutParams();
        params.width = getScreenWidth(parent) / 4;
        forwardView.findViewById(R.id.share_to_weixin).setOnClickListener(this);
        forwardView.findViewById(R.id.share_to_weixin).setLayoutParams(params);
        forwardView.findViewById(R.id.share_to_cycle).setOnClickListener(this);
        forwardView.findViewById(R.id.share_to_cycle).setLayoutParams(params);
        forwardView.findViewById(R.id.share_to_weibo).setOnClickListener(this);
        forwardView.findViewById(R.id.share_to_weibo).setLayoutParams(params);
        forwardView.findViewById(R.id.share_to_qq).setOnClickListener(this);
        forwardView.findViewById(R.id.share_to_qq).setLayoutParams(params);
        forwardView.findViewById(R.id.share_to_qzone).setOnClickListener(this);
        forwardView.findViewById(R.id.share_to_qzone).setLayoutParams(params);
        forwardViewContainer = forwardView.findViewById(R.id.popup_container);

        //shareAction
        initShareAction(parent);
    }

    private void initShareAction(Context context) {
        // The null check keeps a single ShareAction per popup; its callback relays each outcome to
        // the subclass hooks.
        if (mShareAction == null) {
            mShareAction = new ShareAction(context, new ShareCallback() {

                @Override
                public void onSuccess(Platform platform) {
                    BaseFingerSharePopup.this.onForwardComplete(platform);
                }

                @Override
                public void onFailure(String msg) {
                    BaseFingerSharePopup.this.onForwardFailure(msg);
                }

                @Override
                public void onCancle() {
                    BaseFingerSharePopup.this.onForwardCancel();
                }

            });
        }
    }

    /**
     * Hands an activity result to the QQ SDK together with the listener held by QQHandler, so the
     * SDK can report the result to that listener.
     */
    public void shareCallback(int requestCode, int resultCode, Intent data) {
        //将QQ分享结果交给QQ回调监听
        Tencent.onActivityResultData(requestCode, resultCode, data, QQHandler.getInstance().getmUiListener());
    }

    private ImageView share_to_weixin;
    private ImageView share_to_cycle;
    private ImageView share_to_weibo;
    private ImageView share_to_qq;
    private ImageView share_to_qzone;
    private Button forward_cancel;

    /**
     * Created once in the constructor; onClick relies on it being set.
     */
    private ShareAction mShareAction;

    @Override
    public void onClick(View v) {
        if (v == share_to_weixin) {
            // forwardType must be assigned before getShareWebPage, which reads it for every
            // getter.
            forwardType = ForwardType.wechat_session;
            mShareAction.with(getShareWebPage()).to(Platform.WeixinChat);
            afterForwardClick(Platform.WeixinChat);
        } else if (v == share_to_cycle) {
            forwardType = ForwardType.wechat_timeline;
            mShareAction.with(getShareWebPage()).to(Platform.WeixinCircle);
            afterForwardClick(Platform.WeixinCircle);
        } else if (v == share_to_weibo) {
            forwardType = ForwardType.weibo;
            // Weibo shares an image rather than a web page. Its text is the title directly
            // followed by the Weibo description, with no separator, and getImage must return a
            // non-null image here.
            ShareImage shareImage = getImage(forwardType);
            StringBuffer sb = new StringBuffer();
            sb.append(getShareTitle(forwardType)).append(getWeiboDesc(forwardType));
            shareImage.setText(sb.toString());
            mShareAction.with(shareImage).to(Platform.Weibo);
            afterForwardClick(Platform.Weibo);
        } else if (v == share_to_qq) {
            forwardType = ForwardType.qq_session;
            mShareAction.with(getShareWebPage()).to(Platform.QQ);
            afterForwardClick(Platform.QQ);
        } else if (v == share_to_qzone) {
            forwardType = ForwardType.qq_zone;
            ShareWebPage shareWebPage = getShareWebPage();
            mShareAction.with(shareWebPage).to(Platform.QQZone);
            afterForwardClick(Platform.QQZone);
        }
        // Runs for every click, so any button, including cancel, closes the popup after the share
        // request is handed off.
        window.dismiss();
    }

    /**
     * 获取ShareWebPage
     */
    @NonNull
    private ShareWebPage getShareWebPage() {
        // Built from the getters for the current forwardType; the drawable is the same ShareImage
        // that getImage returns.
        ShareWebPage shareWebPage = new ShareWebPage();
        shareWebPage.setTitle(getShareTitle(forwardType)).setDescription(getShareDesc(forwardType)).setLinkUrl(getTargetUrl
                (forwardType)).setDrawable(getImage(forwardType));
        return shareWebPage;
    }

    protected String getAnalyseNotifyContent() {
        return getShareTitle(forwardType);
    }

    /**
     * Each call appends a full-width text button, 35 dp tall, to ll_btn_container and makes sure
     * the container is visible.
     */
    public void addBtn(String btnName, View.OnClickListener action) {
        Button sonBtn = new Button(parent);
        sonBtn.setText(btnName);
        sonBtn.setOnClickListener(action);
        sonBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f);
        sonBtn.setBackgroundColor(Color.parseColor("#eeeeee"));
        sonBtn.setTextColor(Color.parseColor("#363636"));
        sonBtn.setGravity(Gravity.CENTER);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams
                .MATCH_PARENT, dp2px(parent, 35));
        sonBtn.setLayoutParams(params);
        ll_btn_container.addView(sonBtn);
        ll_btn_container.setVisibility(View.VISIBLE);
    }

    /**
     * Empty hook called with the chosen platform after each share request is sent; subclasses may
     * override it.
     */
    public void afterForwardClick(Platform platform) {
    }

    /**
     * Maps a platform to its display label, for example QQZone to qq_zone to "QQ空间".
     */
    public static String getForwardDescByShareMedia(Platform platform) {
        return getForwardTypeByShareMedia(platform).getForwardTypeDesc();
    }


    /**
     * Returns null for a null platform; any platform outside the five listed falls back to solo.
     */
    public static ForwardType getForwardTypeByShareMedia(Platform platform) {
        if (platform == null) {
            return null;
        }
        ForwardType forwardType;
        switch (platform) {
            case QQ:
                forwardType = ForwardType.qq_session;
                break;
            case QQZone:
                forwardType = ForwardType.qq_zone;
                break;
            case WeixinChat:
                forwardType = ForwardType.wechat_session;
                break;
            case WeixinCircle:
                forwardType = ForwardType.wechat_timeline;
                break;
            case Weibo:
                forwardType = ForwardType.weibo;
                break;
            default:
                forwardType = ForwardType.solo;
        }
        return forwardType;
    }

    public PopupWindow getPopWindow() {
        return window;
    }

    /**
     * Converts density-independent pixels to whole pixels by multiplying by the display density
     * and rounding; for example, 35 dp at density 3.0 gives 105 px.
     */
    public static int dp2px(Context context, float dipValue) {
        DisplayMetrics metrics = context.getApplicationContext().getResources().getDisplayMetrics();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, metrics));
    }

    /**
     * Reads the pixel width of the default display from its current metrics.
     */
    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getApplicationContext().getSystemService(
                Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        return metrics.widthPixels;
    }
}
