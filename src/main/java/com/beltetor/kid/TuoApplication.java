/*
 * Startup runs once per process in this order: storage and logging, then the optional host
 * override, then one server URL shared by request signing, Retrofit and Fresco, then the router
 * and account services that screens fetch from FingerServiceFactory. currentH5Server is static, so
 * other screens read the web root at any time after startup.
 */
package com.beltetor.kid;

import android.app.Application;

import com.beltetor.finger.retrofit_data.FingerRetrofitProvider;
import com.beltetor.finger.retrofit_data.interceptor.signvalid.SignValidInterceptor;
import com.beltetor.finger_lib_account_service.FingerAccountServiceForKidsImpl;
import com.beltetor.finger_lib_account_service.FingerAccountServiceImpl;
import com.beltetor.finger_lib_common_base.FingerServiceFactory;
import com.beltetor.finger_lib_common_base.config.EnvironmentUtils;
import com.beltetor.finger_lib_common_base.config.HostConfig;
import com.beltetor.finger_lib_common_base.config.IConfigEnvironment;
import com.beltetor.finger_lib_common_base.config.InitConfigNewUtil;
import com.beltetor.finger_lib_router_service.FingerRouterServiceImpl;
import com.beltetor.library.AppHolder;
import com.beltetor.library.image.FrescoUtil;
import com.beltetor.library.utils.LogUtils;
import com.beltetor.library.utils.MLog;
import com.orhanobut.hawk.Hawk;

import okhttp3.OkHttpClient;

/**
 * The app's start: installs the holder, storage, hosts, networking, router, account services and
 * image loading that every screen uses, in the order they depend on each other.
 *
 * Settings (system properties) point the app at another backend without a code edit:
 * kid.server (API and media host, e.g. http://127.0.0.1:8808) and kid.h5 (web pages).
 */
public class TuoApplication extends Application {
    /** Web pages' root; callers append a relative path. */
    public static String currentH5Server = "https://h5.app.example/";

    private static final String SIGN_SALT = "kid-local-salt";

    @Override
    public void onCreate() {
        super.onCreate();
        AppHolder.setApplication(this);
        // Hawk is ready before the account services are installed below, since the kids account
        // service keeps its token in it.
        Hawk.init(this).build();
        boolean debug = EnvironmentUtils.isDebug(this);
        MLog.init(this, debug);
        LogUtils.init(debug);
        InitConfigNewUtil.init();
        final String server = System.getProperty("kid.server");
        if (server != null) {
            // All three environments return the same host, so the override holds whichever
            // environment is selected.
            HostConfig.getInstance().setConfigEnvironment(new IConfigEnvironment() {
                @Override
                public String getServerStable() {
                    return server;
                }

                @Override
                public String getServerPreview() {
                    return server;
                }

                @Override
                public String getServerOnline() {
                    return server;
                }
            });
        }
        // Without kid.h5 the default root is kept.
        currentH5Server = System.getProperty("kid.h5", currentH5Server);

        String serverUrl = EnvironmentUtils.getServerUrl();
        // The signing interceptor gets the salt and the base URL and is added before build, so
        // every request through this client passes it.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new SignValidInterceptor(SIGN_SALT, serverUrl))
                .build();
        FingerRetrofitProvider.getInstance().init(serverUrl, client);

        FingerRouterServiceImpl.init(this);
        // Installed at startup because the onCreate of each FingerBaseAppCompatActivity injects
        // its route arguments through this service.
        FingerServiceFactory.getInstance().setFingerRouterService(new FingerRouterServiceImpl());
        FingerServiceFactory.getInstance().setFingerAccountServiceForKids(new FingerAccountServiceForKidsImpl());
        FingerServiceFactory.getInstance().setFingerAccountService(new FingerAccountServiceImpl());

        // Fresco gets the same server URL as the network stack.
        FrescoUtil.init(this, R.mipmap.default_gray, serverUrl);
    }
}
