// Stand-in for the iFlytek speech SDK's synthesizer: a fake device that logs what it would say.
package com.iflytek.cloud;

import android.content.Context;
import android.util.Log;

/** Text-to-speech that only logs; "speaking" lasts 500 ms + 100 ms per character, at most 5 s. */
public class SpeechSynthesizer extends SpeechEngine {

    private static final String TAG = "SpeechSynthesizer";

    private boolean mSpeaking;

    private SpeechSynthesizer(InitListener l) {
        super(l);
    }

    public static SpeechSynthesizer createSynthesizer(Context context, InitListener l) {
        return new SpeechSynthesizer(l);
    }

    /**
     * Stops any current speech, then "says" {@code text}: posts onSpeakBegin, and onCompleted(null)
     * once the speaking time has passed. Returns 0.
     */
    public int startSpeaking(String text, final SynthesizerListener l) {
        stopSpeaking();
        Log.i(TAG, "say \"" + text + "\" voice=" + getParameter(SpeechConstant.VOICE_NAME)
                + " speed=" + getParameter(SpeechConstant.SPEED)
                + " volume=" + getParameter(SpeechConstant.VOLUME));
        int length = text == null ? 0 : text.length();
        long duration = Math.min(500L + 100L * length, 5000L);
        mSpeaking = true;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (l != null) {
                    l.onSpeakBegin();
                }
            }
        });
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mSpeaking = false;
                if (l != null) {
                    l.onCompleted(null);
                }
            }
        }, duration);
        return 0;
    }

    /** Stops speaking; pending callbacks are dropped (no onCompleted). */
    public void stopSpeaking() {
        mHandler.removeCallbacksAndMessages(null);
        mSpeaking = false;
    }

    /** True from startSpeaking until onCompleted (or stopSpeaking). */
    public boolean isSpeaking() {
        return mSpeaking;
    }
}
