// Stand-in for the iFlytek speech SDK's recognizer: a fake device whose "microphone" hears the
// text in the JVM system property "stubs.heard" (unset or blank = silence).
package com.iflytek.cloud;

import android.content.Context;
import android.util.Log;

/** Speech-to-text: delivers what it heard about 300 ms after startListening. */
public class SpeechRecognizer extends SpeechEngine {

    private static final String TAG = "SpeechRecognizer";
    private static final long DELAY_MS = 300;

    private boolean mListening;

    private SpeechRecognizer(InitListener l) {
        super(l);
    }

    public static SpeechRecognizer createRecognizer(Context context, InitListener l) {
        return new SpeechRecognizer(l);
    }

    /**
     * Starts listening (dropping any pending delivery). After ~300 ms the listener gets either one
     * final result or, on silence, the no-speech error (10118). Returns 0.
     */
    public int startListening(final RecognizerListener l) {
        cancel();
        final String heard = hear();
        Log.i(TAG, "startListening language=" + getParameter(SpeechConstant.LANGUAGE)
                + " accent=" + getParameter(SpeechConstant.ACCENT)
                + " heard=" + (heard == null ? "(silence)" : "\"" + heard + "\""));
        mListening = true;
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mListening = false;
                if (l == null) {
                    return;
                }
                if (heard == null) {
                    l.onError(SpeechError.noSpeech());
                } else {
                    l.onResult(new RecognizerResult(toResultJson(heard)), true);
                }
            }
        }, DELAY_MS);
        return 0;
    }

    /** True between startListening and the delivery of its result. */
    public boolean isListening() {
        return mListening;
    }

    /** Stops listening; the pending delivery is dropped. */
    public void stopListening() {
        cancel();
    }

    /** Cancels listening; nothing is delivered. */
    public void cancel() {
        mHandler.removeCallbacksAndMessages(null);
        mListening = false;
    }

    /** What the microphone hears now: the trimmed "stubs.heard" property, or null for silence. */
    static String hear() {
        String heard = System.getProperty("stubs.heard");
        if (heard == null || heard.trim().isEmpty()) {
            return null;
        }
        return heard.trim();
    }

    /** The SDK's result JSON for {@code heard}: one "ws" entry per word, keeping its leading space. */
    static String toResultJson(String heard) {
        StringBuilder sb = new StringBuilder("{\"sn\":1,\"ls\":true,\"bg\":0,\"ed\":0,\"ws\":[");
        String[] words = heard.split("(?=\\s)");
        for (int i = 0; i < words.length; i++) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append("{\"bg\":0,\"cw\":[{\"sc\":0.0,\"w\":\"");
            appendJsonEscaped(sb, words[i]);
            sb.append("\"}]}");
        }
        return sb.append("]}").toString();
    }

    private static void appendJsonEscaped(StringBuilder sb, String s) {
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < 0x20) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
    }
}
