/*
 * Forwards a URL unchanged to AdClickHandler.openUrl, which the tests show starting an ACTION_VIEW
 * activity.
 */
package com.ucweb.union.ads.union.link;

import com.ucweb.union.ads.newbee.click.AdClickHandler;

/** Opens a URL outside the app; openUrl's retry with no package lets a deep link's app take it. */
public final class DeepLinkHandler {

    public static void open(String url) {
        AdClickHandler.openUrl(url);
    }
}
