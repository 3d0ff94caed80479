/*
 * Turns a release anywhere inside the frame into one click on the frame, without taking the
 * gesture from the child that handles it.
 */
package com.ucweb.union.ads.union.ui;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/** Its OnClickListener also fires for taps on its children, which still get the touch. */
public class ClickableParentFrameLayout extends FrameLayout {

    public ClickableParentFrameLayout(Context context) {
        super(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Reached on release only when a child took the touch; else onTouchEvent clicks.
        if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            performClick();
        }
        // Never intercepting keeps the whole gesture with the child.
        return false;
    }
}
