/*
 * Immutable record of an ad's id, type and HTML; the tests show types 1 to 3 choosing different
 * CSS and frame sizes, and empty HTML failing.
 */
package com.ucweb.union.ads.union.view;

/** One ad of the host's ad response. */
public class AdItem {

    private final String adId;
    private final int adType;
    private final String html;

    public AdItem(String adId, int adType, String html) {
        this.adId = adId;
        this.adType = adType;
        this.html = html;
    }

    public String getAdId() {
        return adId;
    }

    public int getAdType() {
        return adType;
    }

    public String getHtml() {
        return html;
    }
}
