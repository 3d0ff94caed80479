package com.ucweb.union.internal.ui;

import com.ucweb.union.ads.AdSdk;

public final class DimenUtils {

    /**
     * Rounds dp times density; at xhdpi, density 2, 320 dp gives 640.
     */
    public static int dpToPx(float dp) {
        return Math.round(dp * AdSdk.context.getResources().getDisplayMetrics().density);
    }
}
