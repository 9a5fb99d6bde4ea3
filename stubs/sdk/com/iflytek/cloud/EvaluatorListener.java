// Stand-in for the iFlytek speech SDK's evaluator callback.
package com.iflytek.cloud;

/** Receives evaluation results or an error, on the main thread. */
public interface EvaluatorListener {
    void onResult(EvaluatorResult result, boolean isLast);

    void onError(SpeechError error);
}
