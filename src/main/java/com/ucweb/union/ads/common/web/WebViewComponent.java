/*
 * Pairs a WebView with the px size and the touch flag that the loader writes from its callbacks.
 */
package com.ucweb.union.ads.common.web;

import android.webkit.WebView;

public class WebViewComponent {

    public final WebView view;
    /** Size in px, taken when the page has finished. */
    public int width;
    public int height;
    public boolean userClicked;

    public WebViewComponent(WebView view) {
        this.view = view;
    }
}
