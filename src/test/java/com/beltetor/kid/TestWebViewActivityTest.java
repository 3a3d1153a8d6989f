/*
 * Each test builds TestWebViewActivity from the Intent that a router call or a click records on
 * the application shadow, then acts on the WebView inside it. The shadow of that WebView gives the
 * tests the last loaded URL and the clients the activity set, and the tests call those clients to
 * imitate the browser engine. The JS object is read from the shadow under "FingerKid" only after
 * onPageStarted has run, and its methods are called by reflection. Because of that, the tests
 * depend only on the method names and on the JavascriptInterface annotation.
 */
package com.beltetor.kid;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.beltetor.finger_lib_common_base.FingerServiceFactory;
import com.beltetor.finger_lib_webview.H5Helper;
import com.beltetor.kid.login.ui.activity.ChooseLoginActivity;
import com.beltetor.kid.mainpage.ui.activity.AboutActivity;
import com.beltetor.kid.mainpage.ui.activity.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The web page screen as the app reaches it: an http link sent through the router (/h5/main with
 * "url") opens it on that page; the browser engine's title and error callbacks and the page's
 * calls to its JS object come back into the app.
 */
@RunWith(RobolectricTestRunner.class)
public class TestWebViewActivityTest {

    @Test
    public void agreementLinkOpensThePageTitledAsThePage() {
        // setup() runs create, start and resume, so the row's click listener is in place before
        // the click.
        Robolectric.buildActivity(SettingActivity.class, route("/main_page/setting")).setup().get()
                .findViewById(R.id.rl_user_agreement).performClick();
        // The click only records an Intent, and the test builds the page from it.
        Intent link = nextStarted();
        assertEquals(TestWebViewActivity.class.getName(), link.getComponent().getClassName());
        TestWebViewActivity page = Robolectric.buildActivity(TestWebViewActivity.class, link).setup().get();

        WebView browser = browser(page);
        // The expected URL is currentH5Server followed by the "agreement/user" path.
        assertEquals(TuoApplication.currentH5Server + "agreement/user", shadowOf(browser).getLastLoadedUrl());
        // waitForText runs the main looper, so a title that reaches the UI through a posted task
        // still shows up.
        shadowOf(browser).getWebChromeClient().onReceivedTitle(browser, "用户服务协议");
        assertTrue(Ui.waitForText(page, "用户服务协议"));

        // With isForMainFrame true, the failure counts as a failure of the page itself, and the
        // client replaces the page with H5Helper.ERROR_PAGE_PATH.
        shadowOf(browser).getWebViewClient().onReceivedError(browser, mainFrameRequest(), null);
        assertEquals(H5Helper.ERROR_PAGE_PATH, shadowOf(browser).getLastLoadedUrl());
    }

    @Test
    public void pageReadsTheUserAndOpensScreensThroughItsJsObject() throws Exception {
        // The user id 10001 set here is the number expected in getUser's JSON below.
        Ui.loginAs(10001L);
        FingerServiceFactory.getInstance().getFingerRouterService().startRouter(TuoApplication.currentH5Server + "topic", RuntimeEnvironment.getApplication());
        TestWebViewActivity page = Robolectric.buildActivity(TestWebViewActivity.class, nextStarted()).setup().get();
        Object js = loadedJsObject(page);
        // A WebView exposes only methods carrying @JavascriptInterface to page script, so a method
        // missing the annotation would pass a reflective call but fail in a real page.
        for (Method m : new Method[]{js.getClass().getMethod("open", String.class), js.getClass().getMethod("getUser"), js.getClass().getMethod("login")}) {
            assertTrue(m.getName() + " is not exposed to the page", m.isAnnotationPresent(JavascriptInterface.class));
        }

        assertEquals("{\"userId\":10001}", js.getClass().getMethod("getUser").invoke(js));
        js.getClass().getMethod("open", String.class).invoke(js, "solo://sl/setting/about");
        assertEquals(AboutActivity.class.getName(), nextStarted().getComponent().getClassName());
        js.getClass().getMethod("login").invoke(js);
        assertEquals(ChooseLoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void anOutsidePageGetsNoUserAndOpensNothing() throws Exception {
        Ui.loginAs(10001L);
        FingerServiceFactory.getInstance().getFingerRouterService().startRouter("http://partner.example/topic", RuntimeEnvironment.getApplication());
        TestWebViewActivity page = Robolectric.buildActivity(TestWebViewActivity.class, nextStarted()).setup().get();
        Object js = loadedJsObject(page);

        // The result is the string "null", not a Java null.
        assertEquals("null", js.getClass().getMethod("getUser").invoke(js));
        js.getClass().getMethod("open", String.class).invoke(js, "solo://sl/setting/about");
        js.getClass().getMethod("login").invoke(js);
        // Idling the main looper once lets any start that was posted be recorded before the check.
        Ui.waitFor(() -> true);
        // This local nextStarted does not wait, so null means that no Intent was queued.
        assertNull(nextStarted());
    }

    /** The page's JS object once the browser engine has started loading the page. */
    private static Object loadedJsObject(TestWebViewActivity page) {
        WebView browser = browser(page);
        // Page start is given the URL that was actually loaded, so whatever the client does at
        // that point has already run before the interface is read.
        shadowOf(browser).getWebViewClient().onPageStarted(browser, shadowOf(browser).getLastLoadedUrl(), null);
        return shadowOf(browser).getJavascriptInterface("FingerKid");
    }

    /** The Android WebView inside the page's X5 view, which the shadow records. */
    private static WebView browser(TestWebViewActivity page) {
        // This assumes the WebView is the first child of the R.id.webView container; any other
        // child there makes the cast fail.
        return (WebView) ((ViewGroup) page.findViewById(R.id.webView)).getChildAt(0);
    }

    /** A failed load of the page itself, as the browser engine reports it. */
    private static WebResourceRequest mainFrameRequest() {
        // WebResourceRequest is an interface, so a dynamic proxy implements it. Every method other
        // than isForMainFrame returns null, and a method with a primitive return type would throw
        // NullPointerException on unboxing.
        return (WebResourceRequest) Proxy.newProxyInstance(
                TestWebViewActivityTest.class.getClassLoader(), new Class<?>[]{WebResourceRequest.class},
                (proxy, method, args) -> "isForMainFrame".equals(method.getName()) ? Boolean.TRUE : null);
    }

    private static Intent route(String path) {
        // The router starts activities on the Application, so the started Intent is collected from
        // its shadow.
        FingerServiceFactory.getInstance().getFingerRouterService().build(path).navigation();
        return nextStarted();
    }

    /**
     * Returns null when nothing is queued and, unlike Ui.nextStarted, neither idles the looper nor
     * waits.
     */
    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
