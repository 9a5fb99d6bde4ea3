// Stand-in for the iFlytek speech SDK's synthesizer callback.
package com.iflytek.cloud;

/** Told, on the main thread, when speaking begins and when it completes. */
public interface SynthesizerListener {
    void onSpeakBegin();

    /** Speaking finished; {@code error} is null on success. */
    void onCompleted(SpeechError error);
}
