/*
 * Renders an HTML ad in a web view built from the ad item's markup plus CSS chosen by ad type, and
 * wraps it in a clickable frame. Lifecycle goes to the mediation callback: loaded on page finish,
 * a load event with sizes and resource URLs once resources are in, and a business event for each
 * navigation. Two pieces of state are shared between the listener and the view. collectedUrls
 * fills during loading and is emptied after the load report. resourcesLoaded gates container
 * clicks. release detaches and destroys the web view.
 */
package com.ucweb.union.ads.union.view;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.insight.sdk.ads.AdError;
import com.ucweb.union.ads.AdSdk;
import com.ucweb.union.ads.common.backend.BackendExecutor;
import com.ucweb.union.ads.common.web.WebViewComponent;
import com.ucweb.union.ads.common.web.WebViewListener;
import com.ucweb.union.ads.common.web.WebViewLoader;
import com.ucweb.union.ads.newbee.ad.mediation.MediationCallback;
import com.ucweb.union.ads.union.link.DeepLinkHandler;
import com.ucweb.union.ads.union.ui.ClickableParentFrameLayout;
import com.ucweb.union.internal.ui.DimenUtils;
import com.ucweb.union.internal.ui.ViewUtils;
import com.ucweb.union.base.util.StringUtils;

import java.util.Vector;

public class WebAdView extends BaseAdView {

    private final static String TAG = WebAdView.class.getSimpleName();

    private WebViewComponent webView;
    private FrameLayout container = null;
    private boolean resourcesLoaded = false;
    /**
     * Synchronized list of resource URLs, gathered until onResourcesLoaded reports them and clears
     * it.
     */
    private Vector<String> collectedUrls = new Vector<String>();

    private final WebViewListener webListener = new WebViewListener() {

        @Override
        public void onLoadResource(String url) {
            // Inline data URIs and strings that contain markup are skipped, so only fetched
            // resource URLs are kept.
            if (!url.startsWith("data:") && !url.contains("<html")) {
                collectedUrls.add(url);
            }
        }

        @Override
        public void onPageFinished(String url) {
            // Loaded is signalled on page finish, separately from resourcesLoaded, which gates
            // clicks.
            mediation.onAdLoaded();
        }

        @Override
        public boolean onOpenUrl(boolean isDeeplink, String url) {
            // A non-deeplink open becomes a business event with the click flag true, and a
            // deeplink goes to DeepLinkHandler; returning true claims the open for this listener.
            if (!isDeeplink) {
                mediation.onEvent("EVCoreBusinessMediation", BackendExecutor.buildClickParams(adData.getAdId(), url, true));
            } else {
                DeepLinkHandler.open(url);
            }
            return true;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebViewComponent webView, String url) {
            // userClicked splits navigations in two: user-driven ones are opened as links, and the
            // rest are only reported, with the click flag false.
            if (webView.userClicked) {
                DeepLinkHandler.open(url);
            } else {
                mediation.onEvent("EVCoreBusinessMediation",
                        BackendExecutor.buildClickParams(adData.getAdId(), url, false));
            }
            return true;
        }


        @Override
        public boolean handlesClick() {
            return true;
        }

        @Override
        public void onPageStarted(String url) {

        }

        @Override
        public void onResourcesLoaded(WebViewComponent webView) {
            resourcesLoaded = true;
            // The raw pixel size is sent alongside the rounded values; for example, 327 by 54 is
            // reported as 330 by 50.
            final int w = webView.width, h = webView.height;
            final int dpW = toDp(w), dpH = toDp(h);
            mediation.onEvent("EVCoreProductMediation",
                    BackendExecutor.buildLoadParams(adData.getAdId(), dpW, dpH, w, h, collectedUrls));
            // Clearing after the report means any URLs collected later start a new batch.
            collectedUrls.clear();
        }
    };

    // Rounds to the nearest multiple of 10
    public static int toDp(int px) {
        final int remain = px % 10;
        // For example, 327 gives remain 7 and returns 10 + 320 = 330, while 324 gives remain 4 and
        // returns 320.
        return (remain >= 5 ? 10 : 0) + (px - remain);
    }

    public WebAdView(AdItem adItem, MediationCallback mediation) {
        super(adItem, mediation);

        final String html = adItem.getHtml();
        // With empty html, webView stays null, error 1002 is reported, and createView later
        // returns null.
        if (StringUtils.isEmpty(html)) {
            mediation.onAdError(new AdError(1002, "No html content!"));
        } else {
            String css = "";
            // Type 1 centres the content with no margin. Type 2 centres the ad's div absolutely
            // within the body. Other types get no extra CSS.
            switch (adItem.getAdType()) {
                case 1:
                    css = "<style> #main_body { margin: 0px 0px 0px 0px; text-align:center } </style>";
                    break;
                case 2:
                    css = "<style> #main_body { position: relative; } #union_ads_unique_div { position:absolute; "
                            + "top: 50%; left: 50%; transform: translate(-50%, -50%); -webkit-transform: translate(-50%,"
                            + " -50%);} </style>";
                    break;
            }

            webView = WebViewLoader.createFromHtml(html, webListener, css);
        }
    }

    @Override
    public View createView() {
        if (webView == null) return null;
        if (container == null) {
            // FrameLayout that handle click events
            container = new ClickableParentFrameLayout(AdSdk.context);

            // Add webview to ParentLayout
            container.addView(webView.view);
        }
        // The listener is replaced on each call, and clicks that arrive before onResourcesLoaded
        // are not reported.
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (resourcesLoaded) {
                    mediation.onAdClicked();
                }
            }
        });

        // Adjust webview's parent layout size by ad type.
        switch (adData.getAdType()) {
            case 1:
                // A repeat call for a banner returns the wrapper from the first call, because the
                // container can have only one parent.
                if (container.getParent() != null) return (View) container.getParent();
                final FrameLayout bannerLayout = new FrameLayout(AdSdk.context);
                // The banner gets a 320 by 60 dp slot, pinned top-centre in a new wrapper that is
                // returned instead of the container.
                final FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(
                        DimenUtils.dpToPx(320f), DimenUtils.dpToPx(60f), Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                bannerLayout.addView(container, frameLayoutParams);
                return bannerLayout;
            case 2:
                // Type 2 sizes the container itself to 330 by 500 dp, centred, and the container
                // is returned directly.
                ViewUtils.applyLayout(container, DimenUtils.dpToPx(330f), DimenUtils.dpToPx(500f), Gravity.CENTER);
                break;
            default:
                break;
        }

        return container;
    }

    @Override
    public void release() {
        super.release();
        if (webView != null) {
            // Detach the WebView first, so that it can be destroyed
            if (webView.view.getParent() != null) {
                ((ViewGroup) webView.view.getParent()).removeView(webView.view);
            }
            try {
                // Any throwable from destroy is swallowed, so release always completes.
                webView.view.destroy();
            } catch (Throwable ignored) {}
        }
    }
}
