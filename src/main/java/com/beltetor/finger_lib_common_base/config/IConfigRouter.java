package com.beltetor.finger_lib_common_base.config;

/**
 * 路由配置：协议名称与host
 */
public interface IConfigRouter {
    /**
     * 协议名称
     */
    String getSchemer();

    /**
     * host名称
     */
    String getHost();
}
