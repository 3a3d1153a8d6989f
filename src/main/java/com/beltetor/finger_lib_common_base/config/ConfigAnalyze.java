/*
 * Fixed app-source values that HostConfig returns once InitConfigNewUtil installs this class.
 */
package com.beltetor.finger_lib_common_base.config;

public class ConfigAnalyze implements IConfigAnalyze {

    @Override
    public String getHttpAppSource() {
        return "0";
    }
    
    @Override
    public String getH5AppSource() {
        return "@appsource/0";
    }
}
