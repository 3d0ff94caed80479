/*
 * Callbacks that the loader forwards from a WebView; onResourcesLoaded follows onPageFinished once
 * the component's size is stored.
 */
package com.ucweb.union.ads.common.web;

/**
 * Receives the events of a WebView that WebViewLoader creates.
 */
public interface WebViewListener {

    void onLoadResource(String url);

    void onPageStarted(String url);

    void onPageFinished(String url);

    /**
     * Its result goes back to the WebView as is.
     */
    boolean shouldOverrideUrlLoading(WebViewComponent webView, String url);

    /** A new-window request of the page; true keeps the WebView from opening it. */
    boolean onOpenUrl(boolean isDeeplink, String url);

    /** When true, touches set userClicked and new-window requests go to onOpenUrl. */
    boolean handlesClick();

    void onResourcesLoaded(WebViewComponent webView);
}
