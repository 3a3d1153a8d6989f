/*
 * Fixed router scheme and host, served through HostConfig's getSchemer and getHost after
 * InitConfigNewUtil.init installs this class.
 */
package com.beltetor.finger_lib_common_base.config;

public class ConfigRouter implements IConfigRouter {

    private final static String SCHEMER_URL = "solo://";
    private final static String HOST_URL = "sl";


    @Override
    public String getSchemer() {
        return SCHEMER_URL;
    }

    @Override
    public String getHost() {
        return HOST_URL;
    }
}
