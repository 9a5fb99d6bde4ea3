/*
 * Static helpers used across the app: starting background threads, hiding the soft keyboard,
 * checking the API level, moving a touch event between views, detaching views, reading the screen
 * size, and a blocking HTTP GET. httpGet decodes the bytes that httpGetBytes downloads; the other
 * helpers stand alone.
 */
package com.braretec.trans.english.utils;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class CommonLib {

    public static void runInNewThread(Runnable runnable) {
        // Each call starts a new, unpooled thread, and the caller gets no handle to it.
        new Thread(runnable).start();
    }

    public static void hideInputMethod(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Does nothing if the service or the view is missing.
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Below API 11 the animated extras (list bounce, menu reuse) are left out.
     */
    public static boolean isLowVersion() {
        return getSDKVersion() < Build.VERSION_CODES.HONEYCOMB;
    }

    public static int getSDKVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * A copy of the event in target's coordinates; null when either view is missing.
     */
    public static MotionEvent convertEventToView(View source, MotionEvent event, View target) {
        if (source == null || event == null || target == null) {
            return null;
        }
        int[] from = new int[2];
        int[] to = new int[2];
        source.getLocationOnScreen(from);
        target.getLocationOnScreen(to);
        MotionEvent converted = MotionEvent.obtain(event);
        // The offset is the source's screen origin minus the target's. For example, with the
        // source at x 100 and the target at x 40, x grows by 60, so the point lands on the same
        // screen spot in the target's frame. The returned event is a new object from obtain.
        converted.offsetLocation(from[0] - to[0], from[1] - to[1]);
        return converted;
    }

    public static void removeFromParent(View view) {
        // Removes the view only when its parent is a ViewGroup; otherwise it is left as it is.
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }

    /**
     * Blocking GET of a web API; the body as UTF-8 text. Not for the main thread.
     */
    public static String httpGet(String address) throws IOException {
        return new String(httpGetBytes(address), "UTF-8");
    }

    public static byte[] httpGetBytes(String address) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        // Both connecting and reading give up after 10 seconds and throw an IOException.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try {
            // Any status other than 200 throws, with the status code and address in the message.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + address);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // The loop appends 4096-byte chunks until read returns -1 at the end of the stream.
            // The whole body is held in memory.
            for (int n; (n = in.read(buffer)) > 0;) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toByteArray();
        } finally {
            // Runs on success, on a non-200 status and on a read failure alike.
            connection.disconnect();
        }
    }
}
