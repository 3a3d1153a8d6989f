/*
 * Supplies three fixed server base URLs, one per environment; EnvironmentUtils selects among them
 * through HostConfig.
 */
package com.beltetor.finger_lib_common_base.config;

public class ConfigEnvironment implements IConfigEnvironment {

    /**
     * Each value already starts with "https", so getHttpServerUrl returns it unchanged.
     */
    private final String SERVER_STABLE_URL = "https://stable.app.example";
    private final String SERVER_PREVIEW_URL = "https://preview.app.example";
    private final String SERVER_ONLINE_URL = "https://www.app.example";

    @Override
    public String getServerStable() {
        return SERVER_STABLE_URL;
    }

    @Override
    public String getServerPreview() {
        return SERVER_PREVIEW_URL;
    }

    @Override
    public String getServerOnline() {
        return SERVER_ONLINE_URL;
    }
}
