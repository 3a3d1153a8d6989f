/*
 * Supplies the app-source values used as request header parameters for app and H5 requests.
 */
package com.beltetor.finger_lib_common_base.config;

public interface IConfigAnalyze {



    /**
     * 获取App请求头参数
     *
     * @return
     */
    String getHttpAppSource();

    /**
     * 获取H5请求头参数
     *
     * @return
     */
    String getH5AppSource();
}
