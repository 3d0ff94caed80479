/*
 * Builds the string maps that ad views hand to MediationCallback.onEvent, one for a click or
 * navigation and one for a finished load, keyed by ad_id plus event-specific fields.
 */
package com.ucweb.union.ads.common.backend;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * Builds the parameters of the events that ad views report.
 */
public final class BackendExecutor {

    public static Map<String, String> buildClickParams(String adId, String url, boolean clicked) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("ad_id", adId);
        params.put("url", url);
        // The flag is stored as the text "true" or "false".
        params.put("clicked", String.valueOf(clicked));
        return params;
    }

    /** The URLs are joined, so the caller may clear the Vector afterwards. */
    public static Map<String, String> buildLoadParams(String adId, int dpW, int dpH, int w, int h, Vector<String> urls) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("ad_id", adId);
        // Sizes are written width x height, e.g. 320 and 330 give "320x330".
        params.put("dp_size", dpW + "x" + dpH);
        params.put("size", w + "x" + h);
        // An empty Vector gives an empty string here.
        params.put("urls", TextUtils.join(",", urls));
        return params;
    }
}
