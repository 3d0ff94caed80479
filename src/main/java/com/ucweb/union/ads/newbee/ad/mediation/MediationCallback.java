/*
 * Four callbacks through which an ad reports a load, a failure as an AdError, a click, and named
 * events with string parameters.
 */
package com.ucweb.union.ads.newbee.ad.mediation;

import com.insight.sdk.ads.AdError;

import java.util.Map;

/** Handed in by the host app to receive an ad's reports. */
public interface MediationCallback {

    void onAdLoaded();

    void onAdError(AdError error);

    void onAdClicked();

    void onEvent(String event, Map<String, String> params);
}
