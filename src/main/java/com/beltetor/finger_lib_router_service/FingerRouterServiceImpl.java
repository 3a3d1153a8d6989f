/*
 * Routes in-app navigation through ARouter. A static init sets up the router with the application,
 * build turns a path or Uri into a Postcard, and inject fills an object's annotated fields.
 * startRouter is the general entry point: an empty route is only logged, an http or https address
 * goes to the web page route "/h5/main" with the address as its "url" extra, and any other string
 * is parsed as a Uri and navigated with a callback. The static flag shared by init and both inject
 * methods lets injection set up the router on demand with AppHolder's application.
 */
package com.beltetor.finger_lib_router_service;

import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavCallback;
import com.alibaba.android.arouter.launcher.ARouter;
import com.beltetor.finger_lib_common_base.FingerServiceFactory;
import com.beltetor.finger_lib_common_base.account.service.FingerRouterService;
import com.beltetor.library.AppHolder;
import com.beltetor.library.utils.MLog;

public class FingerRouterServiceImpl implements FingerRouterService{
    /**
     * Set after the first init call so later init calls skip ARouter.init; both inject methods
     * read it to set up the router first if that has not happened yet.
     */
    private static boolean HAS_INIT = false;
    private static final String PROTOCOL_HTTP = "http://";
    private static final String PROTOCOL_HTTPS = "https://";

    public static final void init(Application application) {
        if (!HAS_INIT) {
            ARouter.init(application);
            HAS_INIT = true;
        }
    }

    @Override
    public Postcard build(String path) {
        return ARouter.getInstance().build(path);
    }

    @Override
    public Postcard build(Uri uri){
        return ARouter.getInstance().build(uri);
    }

    @Override
    public void inject(Object obj) {
        if (!HAS_INIT) {
            init(AppHolder.getApplication());
        }
        ARouter.getInstance().inject(obj);
    }

    public static final void inject(Object obj, ClassLoader loader) {
        if (!HAS_INIT) {
            init(AppHolder.getApplication());
        }
        ARouter.getInstance().inject(obj); // ARouter 1.5.2 finds the injector by class name alone
    }

    public static final void navigation(String path) {
        ARouter.getInstance().build(path).navigation();
    }

    /**
     * 路由跳转
     *
     * @param curl
     */
    @Override
    public void startRouter(final String curl, Context context) {
        if (TextUtils.isEmpty(curl)) {
            MLog.d("TAG_ROUTE", "FRouter->startRouter 空路由");
            return;
        }

        //http/https跳轉
        if (curl.startsWith(PROTOCOL_HTTP) || curl.startsWith(PROTOCOL_HTTPS)) {
            FingerServiceFactory.getInstance()
                    .getFingerRouterService()
                    .build("/h5/main")
                    .withString("url", curl)
                    .navigation();
            return;
        }

        try {
            // A route that matches no registered target reaches onLost, which shows a short error
            // toast; exceptions thrown while parsing or navigating are caught and only printed.
            build(Uri.parse(curl)).navigation(context,new NavCallback() {
                @Override
                public void onArrival(Postcard postcard) {}

                @Override
                public void onLost(Postcard postcard) {
                    super.onLost(postcard);
                    Toast.makeText(context,"未知错误",Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
