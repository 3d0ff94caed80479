package com.ucweb.union.internal.ui;

import android.view.View;
import android.widget.FrameLayout;

public final class ViewUtils {

    /**
     * Replaces the view's layout params with FrameLayout params of the given size and gravity.
     */
    public static void applyLayout(View view, int width, int height, int gravity) {
        view.setLayoutParams(new FrameLayout.LayoutParams(width, height, gravity));
    }
}
