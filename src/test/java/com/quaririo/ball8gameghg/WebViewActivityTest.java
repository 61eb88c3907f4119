/*
 * Starts WebViewActivity with an intent carrying the weburl extra, then checks the address loaded
 * into the WebView and the title shown for it. A second intent delivered through newIntent to the
 * same activity must change both. The WebView shadow only records the loaded address, so nothing
 * is fetched from either address.
 */
package com.quaririo.ball8gameghg;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.teldaria.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** WebViewActivity opens its "weburl" address with the page's title, also on a new intent. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
    private static final String PRIVACY = "http://127.0.0.1:8787/res/PrivacyAgreement.html";
    private static final String AGREEMENT = "http://127.0.0.1:8787/res/UserAgreement.html";

    @Test
    public void opensTheAddressWithItsTitleAndANewIntentOpensTheNewOne() {
        ActivityController<WebViewActivity> controller =
                Robolectric.buildActivity(WebViewActivity.class, page(PRIVACY)).setup();
        WebViewActivity web = controller.get();
        assertEquals(PRIVACY, shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
        assertEquals("隐私政策", ((TextView) web.findViewById(R.id.textView)).getText().toString());

        controller.newIntent(page(AGREEMENT));
        assertEquals(AGREEMENT, shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
        assertEquals("用户协议", ((TextView) web.findViewById(R.id.textView)).getText().toString());
    }

    /**
     * An explicit intent for WebViewActivity with the page address in the weburl extra.
     */
    private static Intent page(String url) {
        return new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("weburl", url);
    }
}
