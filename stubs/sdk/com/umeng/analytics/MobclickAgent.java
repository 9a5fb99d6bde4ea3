// Stand-in for the Umeng analytics SDK's MobclickAgent: events are only written to the log.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/** Records analytics events by logging them (tag "MobclickAgent"). */
public class MobclickAgent {

    private static final String TAG = "MobclickAgent";

    private MobclickAgent() {
    }

    /** Logs the event {@code eventId}. */
    public static void onEvent(Context context, String eventId) {
        onEvent(context, eventId, null);
    }

    /** Logs the event {@code eventId} with its attributes (may be null). */
    public static void onEvent(Context context, String eventId, Map<String, String> map) {
        Log.i(TAG, "onEvent " + eventId + (map == null ? "" : " " + map));
    }
}
