package com.beltetor.finger_lib_common_base.account.service;

import android.content.Context;
import android.net.Uri;

import com.alibaba.android.arouter.facade.Postcard;

/**
 * 组件化路由接口
 */
public interface FingerRouterService {

    /***
     * ARouter注入
     * @param thiz
     */
    void inject(Object thiz);

    /***
     * ARouter 创建Postcard
     * @param path
     * @return
     */
    Postcard build(String path);

    /***
     * ARouter 创建Postcard
     * @param url
     * @return
     */
    Postcard build(Uri url);

    /**
     * 根据url进行路由跳转
     *
     * @param url
     * @param activity
     */
    void startRouter(String url, Context activity);
}
