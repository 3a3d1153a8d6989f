/*
 * Supplies one server base URL per environment; EnvironmentUtils picks among them by its current
 * server name.
 */
package com.beltetor.finger_lib_common_base.config;

public interface IConfigEnvironment {

    /**
     * 获取测试地址域名
     *
     * @return
     */
    String getServerStable();

    /**
     * 获取预发地址
     *
     * @return
     */
    String getServerPreview();

    /**
     * 获取上线地址
     *
     * @return
     */
    String getServerOnline();
}
