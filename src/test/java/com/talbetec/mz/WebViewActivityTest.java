/*
 * Checks that WebViewActivity opens the codaUrl extra in a JavaScript-enabled WebView and that
 * both buttons lead back to MainActivity. The back button first steps through history, while close
 * leaves at once.
 */
package com.talbetec.mz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
    private static final String URL = "https://pay.example/start";
    private WebViewActivity activity;
    private ShadowWebView web;

    @Before
    public void setUp() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("codaUrl", URL);
        activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        web = shadowOf((WebView) activity.findViewById(R.id.web_view));
    }

    private void assertOpenedMain() {
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loadsTheExtrasUrl() {
        assertEquals(URL, web.getLastLoadedUrl());
        assertTrue(((WebView) activity.findViewById(R.id.web_view)).getSettings().getJavaScriptEnabled());
    }

    @Test
    public void backStepsThroughHistoryThenOpensMain() {
        // Two entries give exactly one step back, so the first click calls goBack and starts
        // nothing.
        web.pushEntryToHistory(URL);
        web.pushEntryToHistory(URL + "/next");
        activity.findViewById(R.id.web_back_btn).performClick();
        assertEquals(1, web.getGoBackInvocations());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // With one entry left there is nothing to go back to, so the goBack count stays at 1 and
        // the click opens main instead.
        activity.findViewById(R.id.web_back_btn).performClick();
        assertEquals(1, web.getGoBackInvocations());
        assertOpenedMain();
    }

    @Test
    public void closeOpensMainAtOnce() {
        web.pushEntryToHistory(URL);
        web.pushEntryToHistory(URL + "/next");
        // Close ignores the two history entries: goBack is never called.
        activity.findViewById(R.id.web_close_btn).performClick();
        assertEquals(0, web.getGoBackInvocations());
        assertOpenedMain();
    }
}
