// Stand-in for the iFlytek speech SDK's recognizer callback.
package com.iflytek.cloud;

/** Receives recognition results or an error, on the main thread. */
public interface RecognizerListener {
    void onResult(RecognizerResult results, boolean isLast);

    void onError(SpeechError error);
}
