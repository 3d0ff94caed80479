/*
 * Builds a WebView with JavaScript enabled and wraps it in a WebViewComponent, then loads either
 * an HTML string with CSS put in front or a URL. With a listener, the WebViewClient forwards page,
 * resource and navigation events, and on page finish it stores the view's size before calling
 * onResourcesLoaded. If the listener handles clicks, touches set userClicked and new-window
 * requests become onOpenUrl calls.
 */
package com.ucweb.union.ads.common.web;

import android.graphics.Bitmap;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ucweb.union.ads.AdSdk;

/** Creates WebViews with JavaScript on and hands their events to a WebViewListener. */
public final class WebViewLoader {

    public static WebViewComponent createFromHtml(String html, WebViewListener listener, String css) {
        final WebViewComponent webView = create(listener);
        // The CSS is joined as plain text, so it must carry its own style tags; an empty string
        // leaves the HTML as is.
        webView.view.loadDataWithBaseURL(null, css + html, "text/html", "utf-8", null);
        return webView;
    }

    public static void load(String url, WebViewListener listener) {
        create(listener).view.loadUrl(url);
    }

    public static void load(String url) {
        load(url, null);
    }

    private static WebViewComponent create(final WebViewListener listener) {
        // Reads AdSdk.context, which must be set before any WebView is made.
        final WebView view = new WebView(AdSdk.context);
        final WebViewComponent webView = new WebViewComponent(view);
        view.getSettings().setJavaScriptEnabled(true);
        if (listener == null) {
            // Keeps the page and its redirects in this WebView.
            view.setWebViewClient(new WebViewClient());
            return webView;
        }
        view.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView v, String url, Bitmap favicon) {
                listener.onPageStarted(url);
            }

            @Override
            public void onPageFinished(WebView v, String url) {
                listener.onPageFinished(url);
                // The size is stored before onResourcesLoaded so the listener reads it; a view not
                // yet laid out gives 0.
                webView.width = v.getWidth();
                webView.height = v.getHeight();
                listener.onResourcesLoaded(webView);
            }

            @Override
            public void onLoadResource(WebView v, String url) {
                listener.onLoadResource(url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView v, String url) {
                // True stops the WebView from navigating itself.
                return listener.shouldOverrideUrlLoading(webView, url);
            }
        });
        if (listener.handlesClick()) {
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    webView.userClicked = true;
                    // Returning false leaves the touch to the WebView, so the page still receives
                    // it.
                    return false;
                }
            });
            // Without multiple-window support the WebView does not call onCreateWindow.
            view.getSettings().setSupportMultipleWindows(true);
            view.setWebChromeClient(new WebChromeClient() {
                @Override
                public boolean onCreateWindow(WebView v, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                    // The link that asks for a new window; any scheme other than http(s) is a deep link.
                    final String url = v.getHitTestResult().getExtra();
                    if (url != null && !listener.onOpenUrl(!url.matches("(?i)https?:.*"), url)) {
                        v.loadUrl(url);
                    }
                    // False tells the WebView that no new window was made, so resultMsg is never
                    // sent.
                    return false;
                }
            });
        }
        return webView;
    }
}
