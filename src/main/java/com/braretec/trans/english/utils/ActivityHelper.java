package com.braretec.trans.english.utils;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.braretec.tsfrans.englishq.R;

/**
 * Toasts, screen transitions and unit conversion shared by the screens.
 */
public class ActivityHelper {

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Transition for a screen that was just opened.
     */
    public static void exitAnimation(Activity activity) {
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Transition for the zoomed text screen: it grows out of the result.
     */
    public static void zoomOutAnimation(Activity activity) {
        activity.overridePendingTransition(R.anim.trans_zoom_out, android.R.anim.fade_out);
    }

    /**
     * Closes a screen, sliding it out to the right.
     */
    public static void finishActivity(Activity activity) {
        activity.finish();
        activity.overridePendingTransition(android.R.anim.slide_in_left,
                android.R.anim.slide_out_right);
    }

    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
