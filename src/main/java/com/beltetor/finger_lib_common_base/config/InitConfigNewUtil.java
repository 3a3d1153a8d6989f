/*
 * Installs the default analyze, environment and router configs into the HostConfig singleton; call
 * it before any HostConfig getter, since each getter delegates to a config set here.
 */
package com.beltetor.finger_lib_common_base.config;

public class InitConfigNewUtil {

    public static void init() {

        HostConfig hostConfig = HostConfig.getInstance();
        hostConfig.setConfigAnalyze(new ConfigAnalyze());
        hostConfig.setConfigEnvironment(new ConfigEnvironment());
        hostConfig.setConfigRouter(new ConfigRouter());

    }


}
