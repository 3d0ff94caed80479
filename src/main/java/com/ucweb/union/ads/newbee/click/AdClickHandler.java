/*
 * Opens ad click URLs with a view intent and loads ad pages in web views built by the loader. A
 * market link is pinned to the store package. Any other link is pinned to the first installed
 * package from a fixed browser list. Before either load, every "[timestamp]" placeholder in the
 * URL is replaced with the current time. trackWebViewAd also reports page start, page finish and
 * overriding URLs together with the two caller labels.
 */
package com.ucweb.union.ads.newbee.click;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.ucweb.union.ads.AdSdk;
import com.ucweb.union.ads.common.web.WebViewComponent;
import com.ucweb.union.ads.common.web.WebViewListener;
import com.ucweb.union.ads.common.web.WebViewLoader;
import com.ucweb.union.base.util.PackageUtils;
import com.ucweb.union.base.util.StringUtils;

public final class AdClickHandler {
    /**
     * Checked in array order, and the first installed package wins, so the order sets the
     * preference.
     */
    private static final String[] browserPackages = new String[]{
            "com.UCMobile.intl", "com.UCMobile", "com.android.chrome", "com.android.browser"
    };

    public static void openUrl(String url) {
        if (!StringUtils.isEmpty(url)) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // NEW_TASK is needed because the activity is started from AdSdk.context rather
                // than from an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                boolean toMarket = false;
                if (!StringUtils.isEmpty(url)) {
                    if (url.toLowerCase().startsWith("market://")) {
                        toMarket = true;
                    }
                }
                // Market links go to the Play Store, anything else to the first installed known browser
                if (!toMarket) {
                    // If none of the listed packages is installed, no package is set and the
                    // system picks the handler.
                    for (String pkg : browserPackages) {
                        if (PackageUtils.isInstalled(pkg)) {
                            intent.setPackage(pkg);
                            break;
                        }
                    }
                } else {
                    intent.setPackage("com.android.vending");
                }
                AdSdk.log("Click", "Ad Click [%s]", intent.toString());
                AdSdk.context.startActivity(intent);
            } catch (Throwable e) {
                try {
                    Intent fallbackIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    fallbackIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    AdSdk.context.startActivity(fallbackIntent);
                } catch (Exception ignored) {}
            }
        }
    }

    public static void trackWebViewAd(String url, final String label, final String label2) {
        if (!TextUtils.isEmpty(url)) {
            // Every occurrence is replaced with System.currentTimeMillis() in milliseconds, so
            // each request URL differs.
            url = url.replace("[timestamp]", String.valueOf(System.currentTimeMillis()));
            WebViewLoader.load(url, new WebViewListener() {
                public final void onLoadResource(String url) {
                }

                public final boolean shouldOverrideUrlLoading(WebViewComponent webView, String url) {
                    // Each overriding URL is logged with both labels; returning false here, in
                    // onOpenUrl and in handlesClick leaves those cases unclaimed by this listener.
                    AdSdk.pegTrackWebViewAd("overrideUrl", "event", label, label2, url, "", "");
                    return false;
                }

                public final boolean onOpenUrl(boolean isDeeplink, String url) {
                    return false;
                }

                public final boolean handlesClick() {
                    return false;
                }

                public final void onPageStarted(String url) {
                    AdSdk.pegTrackWebViewAd("started", "event", label, label2, url, "", "");
                }

                public final void onPageFinished(String url) {
                    AdSdk.pegTrackWebViewAd("finished", "event", label, label2, url, "", "");
                }

                public final void onResourcesLoaded(WebViewComponent webView) {
                }
            });
        }
    }

    public static void loadPage(String url) {
        if (!TextUtils.isEmpty(url)) {
            // Uses the same timestamp substitution, but no listener is passed, so nothing is
            // reported.
            WebViewLoader.load(url.replace("[timestamp]", String.valueOf(System.currentTimeMillis())));
        }
    }
}
