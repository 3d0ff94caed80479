/*
 * Drives WebAdView under Robolectric at xhdpi and records each MediationCallback call as a string
 * in calls, so both order and content can be compared. Helpers find the WebView, size it and let
 * it take touches, send taps, and fake new-window requests. The tests cover the CSS for each type,
 * frame sizes, load reports, when taps count, and release.
 */
package com.ucweb.union.ads.union.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.*;
import android.webkit.*;
import android.widget.FrameLayout;

import com.insight.sdk.ads.AdError;
import com.ucweb.union.ads.AdSdk;
import com.ucweb.union.ads.newbee.ad.mediation.MediationCallback;
import com.ucweb.union.ads.union.ui.ClickableParentFrameLayout;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

import java.util.*;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class WebAdViewTest {

    private static final String HTML = "<div>ad</div>";

    private final List<String> calls = new ArrayList<String>();

    private final MediationCallback mediation = new MediationCallback() {
        public void onAdLoaded() {
            calls.add("loaded");
        }

        public void onAdError(AdError e) {
            calls.add(e.code + " " + e.message);
        }

        public void onAdClicked() {
            calls.add("clicked");
        }

        public void onEvent(String event, Map<String, String> params) {
            // TreeMap sorts the params, so the recorded text is stable, e.g. "{ad_id=ad1,
            // clicked=false, url=...}".
            calls.add(event + " " + new TreeMap<String, String>(params));
        }
    };

    @Before
    public void setUp() {
        AdSdk.context = RuntimeEnvironment.getApplication();
    }

    private WebAdView ad(int type) {
        return new WebAdView(new AdItem("ad1", type, HTML), mediation);
    }

    private static WebView webViewOf(View view) {
        // Follows first children down, since the WebView sits inside one or two frames.
        while (!(view instanceof WebView)) {
            view = ((ViewGroup) view).getChildAt(0);
        }
        return (WebView) view;
    }

    private static void assertFrame(View frame, int width, int height, int gravity) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) frame.getLayoutParams();
        assertEquals(Arrays.asList(width, height, gravity), Arrays.asList(params.width, params.height, params.gravity));
        // The sized view must be the click frame, with the WebView as its first child.
        assertTrue(frame instanceof ClickableParentFrameLayout && ((ViewGroup) frame).getChildAt(0) instanceof WebView);
    }

    /**
     * Sizes the click frame and its WebView, which ignores layout here, and lets the WebView take
     * the touches it gets, as a real one does.
     */
    private static View touchable(View view) {
        WebView web = webViewOf(view);
        // Robolectric does no layout, so the bounds are set by hand to cover a tap at 10,10.
        view.setRight(660);
        view.setBottom(1000);
        web.setRight(660);
        web.setBottom(1000);
        View.OnTouchListener loaderListener = shadowOf(web).getOnTouchListener();
        // Calls the loader's listener so userClicked is still set, then consumes the touch as a
        // real WebView does, which lets the frame's intercept see the release.
        web.setOnTouchListener((v, event) -> loaderListener.onTouch(v, event) || true);
        return view;
    }

    private static void tap(View view) {
        // A down and an up at the same point make one tap, sent from the top view.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    /** The page asks to open a link in a new window. */
    private static void openWindow(WebView web, String url) {
        shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, url));
        // The hit-test result supplies the URL that onCreateWindow reads; the null message is
        // never touched there.
        shadowOf(web).getWebChromeClient().onCreateWindow(web, false, true, null);
    }

    private static void assertOpened(String url) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " " + url, intent.getAction() + " " + intent.getDataString());
    }

    @Test
    public void loadsHtmlWithTheCssOfItsType() {
        String[] loaded = new String[4];
        // Index 0 stays unused, so each slot matches its type.
        for (int type = 1; type <= 3; type++) {
            loaded[type] = shadowOf(webViewOf(ad(type).createView())).getLastLoadDataWithBaseURL().data;
        }
        assertTrue(loaded[1].matches("<style> #main_body \\{ margin: 0px .*</style>" + HTML));
        assertTrue(loaded[2].matches("<style> #main_body \\{ position: relative; .*</style>" + HTML));
        // Type 3 gets no CSS, so the data is the HTML alone.
        assertEquals(HTML, loaded[3]);

        assertNull(new WebAdView(new AdItem("ad1", 1, ""), mediation).createView());
        // Empty HTML gives no view and a 1002 error.
        assertEquals("[1002 No html content!]", calls.toString());
    }

    @Test
    public void createViewSizesTheClickFrameByType() {
        WebAdView banner = ad(1);
        View frame = banner.createView();
        // The banner returns a wrapper whose first child is the click frame: 640x120 px, which is
        // 320x60 dp at density 2, pinned top centre.
        assertFrame(((ViewGroup) frame).getChildAt(0), 640, 120, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        // A second call returns the same view.
        assertSame(frame, banner.createView());
        // Type 2 returns the click frame itself, centred.
        assertFrame(ad(2).createView(), 660, 1000, Gravity.CENTER);
    }

    @Test
    public void reportsLoadAndTheResourcesSeenSinceTheLastReport() {
        WebView web = webViewOf(ad(2).createView());
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.onLoadResource(web, "http://cdn/a.png");
        client.onLoadResource(web, "data:image/png;base64,AA");
        // Only the http URL is reported; the data: and inline HTML strings are dropped.
        client.onLoadResource(web, "<html><b>x</b>");
        web.setRight(324);
        web.setBottom(325);
        // Finishing the page reports loaded, then the product event with the dp size, the 324x325
        // px size set above, and the URLs.
        client.onPageFinished(web, "about:blank");
        assertEquals(Arrays.asList("loaded", "EVCoreProductMediation {ad_id=ad1, dp_size=320x330, size=324x325, "
                + "urls=http://cdn/a.png}"), calls);

        client.onLoadResource(web, "http://cdn/c.css");
        client.onPageFinished(web, "about:blank");
        // The fourth entry is the second report and lists only c.css, so URLs are cleared after
        // each report.
        assertTrue(calls.get(3).endsWith("urls=http://cdn/c.css}"));
    }

    @Test
    public void tapsCountOnlyAfterResourcesLoaded() {
        View view = touchable(ad(2).createView());
        tap(view);
        WebView web = webViewOf(view);
        shadowOf(web).getWebViewClient().onPageFinished(web, "about:blank");
        // The tap before the page finished counts for nothing; the one after it adds clicked after
        // the two load entries.
        assertFalse(calls.contains("clicked"));
        tap(view);
        assertEquals("clicked", calls.get(2));
    }

    @Test
    public void navigationIsReportedUntilTouchedThenOpened() {
        View view = touchable(ad(2).createView());
        WebView web = webViewOf(view);
        WebViewClient client = shadowOf(web).getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(web, "http://land"));
        // Before any touch, the navigation is reported with clicked=false, kept from the WebView,
        // and opens nothing.
        assertEquals("[EVCoreBusinessMediation {ad_id=ad1, clicked=false, url=http://land}]", calls.toString());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        tap(view);
        assertTrue(client.shouldOverrideUrlLoading(web, "http://land"));
        // After a touch the same URL opens in a browser and adds no entry, since index 1 below is
        // the window event.
        assertOpened("http://land");

        openWindow(web, "https://page");
        assertEquals("EVCoreBusinessMediation {ad_id=ad1, clicked=true, url=https://page}", calls.get(1));
        openWindow(web, "shop://deal");
        // The https window request started no activity, since the next one is the deep link, and
        // neither URL was loaded in this WebView.
        assertOpened("shop://deal");
        assertNull(shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void releaseDetachesAndDestroysTheWebView() {
        WebAdView ad = ad(2);
        ViewGroup frame = (ViewGroup) ad.createView();
        WebView web = webViewOf(frame);
        ad.release();
        assertTrue(shadowOf(web).wasDestroyCalled());
        // Release destroys the WebView and removes it from its frame.
        assertEquals(0, frame.getChildCount());
    }
}
