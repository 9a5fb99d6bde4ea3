/*
 * Routes each touch event first to TransManager.dispatchToTouchTarget, and uses the normal
 * FrameLayout dispatch only when that call returns false.
 */
package com.braretec.trans.english.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.braretec.trans.english.control.TransManager;

public class WebViewContainer extends FrameLayout {
    public WebViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled = false;

        // When the manager reports the event handled, the child views never receive it.
        if (TransManager.dispatchToTouchTarget(this, ev)) {
            handled = true;
        } else {
            handled = super.dispatchTouchEvent(ev);
        }

        return handled;
    }

}
