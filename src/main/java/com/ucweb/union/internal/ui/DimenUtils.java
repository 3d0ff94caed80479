package com.ucweb.union.internal.ui;

import com.ucweb.union.ads.ImageDownloader$2;

public final class DimenUtils {

    public static int dpToPx(float dp) {
        return Math.round(dp * ImageDownloader$2.context.getResources().getDisplayMetrics().density);
    }
}
