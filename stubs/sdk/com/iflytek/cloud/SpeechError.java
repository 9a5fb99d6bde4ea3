// Stand-in for the iFlytek speech SDK's error: an error code plus a description.
package com.iflytek.cloud;

/** A speech engine error. */
public class SpeechError extends Exception {

    private static final long serialVersionUID = 1L;

    private final int mCode;
    private final String mDescription;

    public SpeechError(int code, String description) {
        super(description);
        mCode = code;
        mDescription = description;
    }

    public int getErrorCode() {
        return mCode;
    }

    /** The description, followed by " (错误码:code)" when {@code withCode}. */
    public String getPlainDescription(boolean withCode) {
        return withCode ? mDescription + " (错误码:" + mCode + ")" : mDescription;
    }

    /** The error reported when the microphone heard nothing. */
    static SpeechError noSpeech() {
        return new SpeechError(10118, "您好像没有说话哦");
    }
}
