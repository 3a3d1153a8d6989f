/*
 * Holds router path constants and the route parameter key for the HTML5 page.
 */
package com.beltetor.finger_lib_webview.config;

/**
 * 一般用来配置路由用,格式为该组(module)名+"/..."
 */
public class RouterConfig {
  public interface HTML5Activity {
    String ROUTER_PATH = "/h5/main";
    String PARAM_URL = "url";
  }
}
