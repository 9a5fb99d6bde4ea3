// Stand-in for what the iFlytek speech SDK's engines (recognizer, synthesizer, evaluator) share:
// their parameters, the optional init callback and the main-thread handler for their callbacks.
package com.iflytek.cloud;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

abstract class SpeechEngine {

    private final Map<String, String> mParams = new HashMap<>();
    /** Carries the engine's pending callbacks; clearing it drops them. */
    final Handler mHandler = new Handler(Looper.getMainLooper());

    SpeechEngine(final InitListener l) {
        if (l != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    l.onInit(0);
                }
            });
        }
    }

    /** Sets a parameter; a null value removes it. Always returns true. */
    public boolean setParameter(String key, String value) {
        if (value == null) {
            mParams.remove(key);
        } else {
            mParams.put(key, value);
        }
        return true;
    }

    public String getParameter(String key) {
        return mParams.get(key);
    }
}
