// Stand-in for the iFlytek speech SDK's pronunciation evaluator: a fake device that scores each
// word of the text by whether its "microphone" (the "stubs.heard" system property) heard it.
package com.iflytek.cloud;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Pronunciation scoring: delivers the result XML about 1 s after startEvaluating. */
public class SpeechEvaluator extends SpeechEngine {

    private static final String TAG = "SpeechEvaluator";
    private static final long DELAY_MS = 1000;
    private static final int WORD_LEN = 50;
    private static final Pattern EN_WORD = Pattern.compile("[A-Za-z0-9']+");

    private boolean mEvaluating;

    private SpeechEvaluator(InitListener l) {
        super(l);
    }

    public static SpeechEvaluator createEvaluator(Context context, InitListener l) {
        return new SpeechEvaluator(l);
    }

    /**
     * Starts evaluating the reading of {@code text} ({@code params} is ignored). After ~1 s the
     * listener gets one final result or, on silence, the no-speech error (10118). Returns 0.
     */
    public int startEvaluating(String text, String params, final EvaluatorListener l) {
        cancel();
        // Takes what it scores from the stubs.heard property, read once at this call. The iFlytek
        // evaluator instead records and scores live audio, so changing the property later has no
        // effect on this evaluation.
        final String heard = SpeechRecognizer.hear();
        final String paper = text == null ? "" : text;
        final boolean chinese = "zh_cn".equals(getParameter(SpeechConstant.LANGUAGE));
        final String level = getParameter(SpeechConstant.RESULT_LEVEL);
        final String category = getParameter(SpeechConstant.ISE_CATEGORY);
        mEvaluating = true;
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mEvaluating = false;
                if (heard == null) {
                    Log.i(TAG, "heard nothing (silence)");
                    if (l != null) {
                        l.onError(SpeechError.noSpeech());
                    }
                    return;
                }
                String xml = evaluate(paper, heard, chinese, level, category);
                if (l != null) {
                    l.onResult(new EvaluatorResult(xml), true);
                }
            }
        }, DELAY_MS);
        return 0;
    }

    /** Stops evaluating; the pending delivery is dropped. */
    public void stopEvaluating() {
        cancel();
    }

    /** Cancels evaluating; nothing is delivered. */
    public void cancel() {
        mHandler.removeCallbacksAndMessages(null);
        mEvaluating = false;
    }

    /** True between startEvaluating and the delivery of its result. */
    public boolean isEvaluating() {
        return mEvaluating;
    }

    private static String evaluate(String text, String heard, boolean chinese, String level,
            String category) {
        List<String> words = splitWords(text, chinese);
        double scale = chinese ? 100.0 : 5.0;
        String heardLower = heard.toLowerCase(Locale.ROOT);
        double[] scores = new double[words.size()];
        double sum = 0;
        for (int i = 0; i < scores.length; i++) {
            // Each word scores all or nothing by a case-insensitive substring test on the heard
            // text, unlike the SDK's acoustic scoring. For English "good morning" heard as "good",
            // the scores are 5 and 0, giving a total of 2.5. A word found inside another, such as
            // "a" in "cat", also counts.
            boolean found = heardLower.contains(words.get(i).toLowerCase(Locale.ROOT));
            scores[i] = found ? scale : 0.0;
            sum += scores[i];
        }
        double total = scores.length == 0 ? 0.0 : sum / scores.length;
        Log.i(TAG, "heard \"" + heard + "\" for \"" + text + "\" total=" + num(total));

        if ("plain".equals(level)) {
            return "<?xml version=\"1.0\" ?><FinalResult><ret value=\"0\"/><total_score value=\""
                    + num(total) + "\"/></FinalResult>";
        }
        String c = category == null ? "read_sentence" : category;
        String content = esc(text);
        String t = num(total);
        int end = WORD_LEN * words.size();
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" ?><xml_result>");
        sb.append('<').append(c).append(" lan=\"").append(chinese ? "cn" : "en")
                .append("\" type=\"study\" version=\"7,0,0,1024\"><rec_paper>");
        sb.append('<').append(c).append(" content=\"").append(content)
                .append("\" total_score=\"").append(t)
                .append("\" beg_pos=\"0\" end_pos=\"").append(end)
                .append("\" time_len=\"").append(end).append("\">");
        sb.append("<sentence content=\"").append(content).append("\" total_score=\"").append(t)
                .append("\" index=\"0\" beg_pos=\"0\" end_pos=\"").append(end)
                .append("\" word_count=\"").append(words.size()).append("\">");
        for (int i = 0; i < scores.length; i++) {
            String w = esc(words.get(i));
            int beg = WORD_LEN * i;
            String pos = "\" beg_pos=\"" + beg + "\" end_pos=\"" + (beg + WORD_LEN)
                    + "\" dp_message=\"" + (scores[i] > 0 ? "0" : "16") + "\"";
            sb.append("<word content=\"").append(w).append("\" total_score=\"")
                    .append(num(scores[i])).append("\" index=\"").append(i)
                    .append("\" global_index=\"").append(i).append(pos).append('>');
            sb.append("<syll content=\"").append(w).append(pos).append("/></word>");
        }
        sb.append("</sentence></").append(c).append("></rec_paper></").append(c)
                .append("></xml_result>");
        return sb.toString();
    }

    /** zh_cn: every non-space, non-punctuation character; otherwise runs of [A-Za-z0-9']. */
    private static List<String> splitWords(String text, boolean chinese) {
        List<String> words = new ArrayList<>();
        if (chinese) {
            int i = 0;
            while (i < text.length()) {
                int cp = text.codePointAt(i);
                i += Character.charCount(cp);
                if (!Character.isWhitespace(cp) && !Character.isSpaceChar(cp)
                        && !isPunctuation(cp)) {
                    words.add(new String(Character.toChars(cp)));
                }
            }
        } else {
            Matcher m = EN_WORD.matcher(text);
            while (m.find()) {
                words.add(m.group());
            }
        }
        return words;
    }

    private static boolean isPunctuation(int cp) {
        switch (Character.getType(cp)) {
            case Character.CONNECTOR_PUNCTUATION:
            case Character.DASH_PUNCTUATION:
            case Character.START_PUNCTUATION:
            case Character.END_PUNCTUATION:
            case Character.INITIAL_QUOTE_PUNCTUATION:
            case Character.FINAL_QUOTE_PUNCTUATION:
            case Character.OTHER_PUNCTUATION:
                return true;
            default:
                return false;
        }
    }

    private static String num(double v) {
        return String.format(Locale.US, "%.6f", v);
    }

    /** Escapes XML special characters for use in an attribute value. */
    private static String esc(String s) {
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char ch = s.charAt(i);
            switch (ch) {
                case '&':
                    sb.append("&amp;");
                    break;
                case '<':
                    sb.append("&lt;");
                    break;
                case '>':
                    sb.append("&gt;");
                    break;
                case '"':
                    sb.append("&quot;");
                    break;
                case '\'':
                    sb.append("&apos;");
                    break;
                default:
                    sb.append(ch);
            }
        }
        return sb.toString();
    }
}
