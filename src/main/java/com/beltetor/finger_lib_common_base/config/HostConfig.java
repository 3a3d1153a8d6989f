/*
 * Process-wide facade that implements all three config interfaces by delegating each getter to the
 * matching strategy object set through its setters. The three strategies are independent, so each
 * must be set before its own getters run; InitConfigNewUtil.init sets all three at once.
 * EnvironmentUtils keeps the singleton from class load, and since the setters change that same
 * object, later setter calls are still seen there.
 */
package com.beltetor.finger_lib_common_base.config;

public class HostConfig implements IConfigEnvironment, IConfigRouter, IConfigAnalyze {


    private static HostConfig instance;

    private HostConfig() {

    }

    private IConfigEnvironment configEnvironment;
    private IConfigRouter configRouter;
    private IConfigAnalyze configAnalyze;

    public static HostConfig getInstance() {
        // Every call takes the class lock; only the first call creates the instance.
        synchronized (HostConfig.class) {
            if (instance == null) {
                synchronized (HostConfig.class) {
                    instance = new HostConfig();
                }
            }
            return instance;
        }
    }

    public void setConfigEnvironment(IConfigEnvironment configEnvironment) {
        this.configEnvironment = configEnvironment;
    }

    public void setConfigRouter(IConfigRouter configRouter) {
        this.configRouter = configRouter;
    }

    public void setConfigAnalyze(IConfigAnalyze configAnalyze) {
        this.configAnalyze = configAnalyze;
    }

    @Override
    public String getSchemer() {
        // Delegates directly, so this requires setConfigRouter to have run; the same holds for
        // each environment and analyze getter.
        return configRouter.getSchemer();
    }

    @Override
    public String getHost() {
        return configRouter.getHost();
    }

    @Override
    public String getServerStable() {
        return configEnvironment.getServerStable();
    }

    @Override
    public String getServerPreview() {
        return configEnvironment.getServerPreview();
    }

    @Override
    public String getServerOnline() {
        return configEnvironment.getServerOnline();
    }

    @Override
    public String getHttpAppSource() {
        return configAnalyze.getHttpAppSource();
    }

    @Override
    public String getH5AppSource() {
        return configAnalyze.getH5AppSource();
    }
}
