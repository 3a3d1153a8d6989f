/*
 * Default router that FingerServiceFactory returns when no router is set. Each method forwards to
 * the ARouter singleton. startRouter ignores empty URLs, shows a toast instead of navigating for
 * web URLs, and otherwise builds a Postcard from the URL and navigates with the given context.
 */
package com.beltetor.finger_lib_common_base.account.service;

import android.content.Context;
import android.net.Uri;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.utils.TextUtils;

public class FingerRouterServiceDefaultImpl implements FingerRouterService {
    @Override
    public Postcard build(String path) {
        return ARouter.getInstance().build(path);
    }

    @Override
    public Postcard build(Uri url) {
        return ARouter.getInstance().build(url);
    }

    @Override
    public void startRouter(String url, Context context) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Any URL beginning with "http", including "https" ones, takes the toast branch.
        if (url.startsWith("http")) {
            //拦截http，本身做不了h5,所以不进行跳转
            Toast.makeText(context, "请到宿主工程执行\nurl:" + url, Toast.LENGTH_SHORT).show();
        } else {
            Postcard postcard = ARouter.getInstance().build(url);
            postcard.navigation(context);
        }
    }

    @Override
    public void inject(Object thiz) {
        ARouter.getInstance().inject(thiz);
    }
}
