/*
 * Holds the ad item and mediation callback for subclasses, which must build the view; release is
 * an empty hook subclasses may extend.
 */
package com.ucweb.union.ads.union.view;

import android.view.View;

import com.ucweb.union.ads.newbee.ad.mediation.MediationCallback;

public abstract class BaseAdView {

    protected AdItem adData;
    protected MediationCallback mediation;

    public BaseAdView(AdItem adData, MediationCallback mediation) {
        this.adData = adData;
        this.mediation = mediation;
    }

    public abstract View createView();

    public void release() {

    }
}
