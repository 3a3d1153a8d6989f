package com.beltetor.kid;

import android.provider.Settings;
import android.support.v4.content.FileProvider;

import com.beltetor.library.utils.ClickUtils;
import com.facebook.soloader.SoLoader;

import com.liulishuo.okdownload.OkDownload;
import com.liulishuo.okdownload.OkDownloadProvider;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowStatFs;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;

/**
 * The host's part under Robolectric (named in robolectric.properties): points the app at the
 * test backend unless the setting kid.server names one, lets Fresco start without native libraries, and gives ARouter its route tables,
 * which on a device it would find by scanning the dex files.
 */
public class TestApp extends TuoApplication {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        if (System.getProperty("kid.server") == null) {
            System.setProperty("kid.server", TestServer.url());
        }
        ARouterTestSupport.reset();
        try {
            Field hasInit = Class.forName("com.beltetor.finger_lib_router_service.FingerRouterServiceImpl").getDeclaredField("HAS_INIT");
            hasInit.setAccessible(true);
            hasInit.set(null, false);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        ARouterTestSupport.seedRouteCache(this);
        // A device has an Android id; Robolectric's has none unless the host gives it one.
        Settings.Secure.putString(getContentResolver(), Settings.Secure.ANDROID_ID, "robolectric-device");
        try {
            // The fast-click guard is static and would carry one test's last tap into the next.
            Field lastClickTime = ClickUtils.class.getDeclaredField("lastClickTime");
            lastClickTime.setAccessible(true);
            lastClickTime.set(null, 0L);
            // Screens of earlier tests stay registered on the app's event bus; a new process has none.
            Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
            // FileProvider caches each authority's roots, which name the previous test's folders.
            Field roots = FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((java.util.Map<?, ?>) roots.get(null)).clear();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
        // okdownload's provider (from its library manifest, which isn't merged here) gives it its
        // context, and a device's storage has free space, which Robolectric reports as none. The
        // library keeps its instance, and an earlier test's downloads, in a static: a new process
        // has none.
        try {
            Field singleton = OkDownload.class.getDeclaredField("singleton");
            singleton.setAccessible(true);
            if (singleton.get(null) != null) OkDownload.with().downloadDispatcher().cancelAll();
            singleton.set(null, null);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        Robolectric.setupContentProvider(OkDownloadProvider.class, getPackageName() + ".com.liulishuo.okdownload");
        ShadowStatFs.registerStats("/", 1_000_000, 1_000_000, 1_000_000);
    }
}
