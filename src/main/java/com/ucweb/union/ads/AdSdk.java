/*
 * Holds the application context that other classes read, and writes info logs through Android's
 * Log.
 */
package com.ucweb.union.ads;

import android.content.Context;
import android.util.Log;

/** The context that the host app sets, and the library's log. */
public final class AdSdk {

    public static Context context;

    public static void log(String tag, String format, Object... args) {
        Log.i(tag, String.format(format, args));
    }

    /** Logs a tracking event; no stats server is named, so nothing is uploaded. */
    public static void pegTrackWebViewAd(String action, String category, String label, String label2, String url,
                                         String extra, String extra2) {
        log("Track", "%s %s [%s][%s][%s][%s] %s", action, category, label, label2, extra, extra2, url);
    }
}
