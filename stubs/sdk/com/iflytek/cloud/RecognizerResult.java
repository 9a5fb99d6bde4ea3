// Stand-in for the iFlytek speech SDK's recognition result (the result JSON).
package com.iflytek.cloud;

/** One recognition result, as the SDK's result JSON. */
public class RecognizerResult {

    private final String mJson;

    public RecognizerResult(String json) {
        mJson = json;
    }

    public String getResultString() {
        return mJson;
    }
}
