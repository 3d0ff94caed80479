/*
 * Runs AdClickHandler under Robolectric with a recording WebView shadow and a shadow package
 * manager. The tests check which package an opened URL is sent to, the retry when a launch fails,
 * the replacement of timestamp placeholders in loaded URLs, and the Track log lines that page
 * events produce.
 */
package com.ucweb.union.ads.newbee.click;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.webkit.*;

import com.ucweb.union.ads.AdSdk;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;

import java.util.*;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AdClickHandlerTest.RecordingWebView.class)
public class AdClickHandlerTest {

    /** Records each WebView that loads a URL, since the loader hands none back. */
    @Implements(WebView.class)
    public static class RecordingWebView extends ShadowWebView {
        /**
         * Shared by every WebView shadow and across tests, so setUp clears it; index 0 is the
         * first WebView that loaded a URL.
         */
        static final List<WebView> loaded = new ArrayList<WebView>();

        @Implementation
        @Override
        protected void loadUrl(String url) {
            super.loadUrl(url);
            loaded.add((WebView) realView);
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // The handler and the loader read this context for packages and WebViews.
        AdSdk.context = app;
        RecordingWebView.loaded.clear();
    }

    private void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private Intent started() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void openUrlPrefersTheFirstInstalledBrowserAndSendsMarketLinksToTheStore() {
        // With no browser installed the intent has no package; FLAG_ACTIVITY_NEW_TASK is needed
        // because the start comes from an application context.
        AdClickHandler.openUrl("http://land");
        Intent intent = started();
        assertEquals(Intent.ACTION_VIEW + " http://land null", intent.getAction() + " " + intent.getData() + " " + intent.getPackage());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        install("com.android.browser");
        install("com.android.chrome");
        // Both browsers are installed, yet chrome is the one chosen.
        AdClickHandler.openUrl("http://land");
        assertEquals("com.android.chrome", started().getPackage());
        // The scheme is matched without regard to case, so "Market" still goes to the store
        // package.
        AdClickHandler.openUrl("Market://details?id=app");
        assertEquals("com.android.vending", started().getPackage());
        AdClickHandler.openUrl("");
        AdClickHandler.openUrl(null);
        // Empty and null URLs start nothing, so no further intent is queued.
        assertNull(started());
    }

    @Test
    public void openUrlRetriesWithoutPackageWhenTheLaunchFails() {
        install("com.android.chrome");
        // Only other.app resolves this intent, so with checkActivities on, the launch aimed at
        // chrome fails and the retry without a package succeeds; the final null shows that only
        // one intent was recorded.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("http://land")),
                ShadowResolveInfo.newResolveInfo("any", "other.app", "other.app.View"));
        shadowOf(app).checkActivities(true);
        AdClickHandler.openUrl("http://land");
        Intent retry = started();
        assertEquals("http://land null", retry.getData() + " " + retry.getPackage());
        assertNull(started());
    }

    /** Asserts that each "[timestamp]" of the template became one time, taken during the call. */
    private static void assertStamped(String template, long before) {
        String url = shadowOf(RecordingWebView.loaded.get(0)).getLastLoadedUrl();
        // The stamp runs from the first "[" to the first "&", which works because the part before
        // "[" is the same in both strings, e.g. "t=123&again=123" gives 123.
        String stamp = url.substring(template.indexOf('['), url.indexOf('&'));
        // Putting that one stamp in every placeholder and comparing the whole URL proves that all
        // placeholders got the same time.
        assertEquals(template.replace("[timestamp]", stamp), url);
        assertTrue(Long.parseLong(stamp) >= before && Long.parseLong(stamp) <= System.currentTimeMillis());
    }

    @Test
    public void trackWebViewAdPegsPageEventsAndFollowsRedirects() {
        long before = System.currentTimeMillis();
        AdClickHandler.trackWebViewAd("http://track/?t=[timestamp]&again=[timestamp]", "l1", "l2");
        assertStamped("http://track/?t=[timestamp]&again=[timestamp]", before);

        WebView web = RecordingWebView.loaded.get(0);
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.onPageStarted(web, "http://track/", null);
        // False lets the WebView follow the redirect itself, while the overrideUrl event is still
        // logged.
        assertFalse(client.shouldOverrideUrlLoading(web, "http://next"));
        client.onPageFinished(web, "http://next");
        List<String> pegged = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Track")) {
            pegged.add(item.msg);
        }
        // Each line holds the action, the category, both labels, two empty extras, then the URL.
        assertEquals("[started event [l1][l2][][] http://track/, overrideUrl event [l1][l2][][] http://next, "
                + "finished event [l1][l2][][] http://next]", pegged.toString());
    }

    @Test
    public void loadPageLoadsTheStampedUrl() {
        // An empty URL creates no WebView.
        AdClickHandler.loadPage("");
        assertTrue(RecordingWebView.loaded.isEmpty());
        long before = System.currentTimeMillis();
        AdClickHandler.loadPage("http://page/?t=[timestamp]&x=1");
        assertStamped("http://page/?t=[timestamp]&x=1", before);
    }
}
