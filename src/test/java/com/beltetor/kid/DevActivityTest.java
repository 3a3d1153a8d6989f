/*
 * A Robolectric test types an address into the developer screen and clicks jump. It then builds
 * the web page screen from the captured intent and checks the URL its WebView loaded last.
 */
package com.beltetor.kid;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The developer screen, started directly: a typed address opens in the web page screen. */
@RunWith(RobolectricTestRunner.class)
public class DevActivityTest {

    @Test
    public void typedAddressOpensInTheWebPageScreen() {
        DevActivity dev = Robolectric.buildActivity(DevActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DevActivity.class)).setup().get();
        ((EditText) dev.findViewById(R.id.et_input)).setText("http://127.0.0.1/dev/page.html");
        dev.findViewById(R.id.btn_jump).performClick();

        // Robolectric records started activities instead of launching them, so the intent is read
        // from the shadow and the next screen is built by hand.
        Intent open = shadowOf(dev).getNextStartedActivity();
        assertEquals(TestWebViewActivity.class.getName(), open.getComponent().getClassName());
        TestWebViewActivity page = Robolectric.buildActivity(TestWebViewActivity.class, open).setup().get();
        // The WebView is taken as the first child of the R.id.webView container, so this line
        // depends on the layout adding it there.
        WebView browser = (WebView) ((ViewGroup) page.findViewById(R.id.webView)).getChildAt(0);
        assertEquals("http://127.0.0.1/dev/page.html", shadowOf(browser).getLastLoadedUrl());
    }
}
