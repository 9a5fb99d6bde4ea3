// Stand-in for the iFlytek speech SDK's parameter names.
package com.iflytek.cloud;

/** Parameter keys for setParameter/getParameter. */
public final class SpeechConstant {

    public static final String LANGUAGE = "language";
    public static final String ACCENT = "accent";
    public static final String VOICE_NAME = "voice_name";
    public static final String SPEED = "speed";
    public static final String VOLUME = "volume";
    public static final String ISE_CATEGORY = "category";
    public static final String RESULT_LEVEL = "result_level";

    private SpeechConstant() {
    }
}
