/*
 * Covers pronunciation scoring. A scoring dialog opens from the translation result or from a
 * favourites row, and evaluate reads the dialog's result text after a simulated wait. The heard
 * text goes into the stubs.heard system property, which stays set across calls until cleared. The
 * results differ with it: hello scores 5.0, while hearing only good leaves morning at 0.0. The
 * last test calls BaseActivity.parseEvaluatorResult and formatEvaluatorResult directly on XML
 * answers, including a malformed one.
 */
package com.braretec.trans.english;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.braretec.trans.english.activity.BaseActivity;
import com.braretec.trans.english.activity.TransActivity;
import com.braretec.trans.english.bean.HistoryBean;
import com.braretec.trans.english.bean.evaluator.FinalResult;
import com.braretec.trans.english.collect.CollectListActivity;
import com.braretec.trans.english.control.TransManager;
import com.braretec.trans.english.ui.AlertDialogEx;
import com.braretec.tsfrans.englishq.R;
import com.iflytek.cloud.SpeechConstant;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class EvaluatorTest extends AppTest {

    /**
     * Presses the latest dialog's positive button and checks that the waiting bar shows during
     * scoring and hides after 1500 ms of simulated time. It then returns the result text. A null
     * argument leaves stubs.heard untouched, so callers clear it first when they want no speech.
     */
    private static String evaluate(String heard) {
        AlertDialogEx dialog = (AlertDialogEx) ShadowDialog.getLatestDialog();
        if (heard != null) {
            System.setProperty("stubs.heard", heard);
        }
        dialog.getPositiveBtn().performClick();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.evaluator_waiting_bar).getVisibility());
        advance(1500);
        assertEquals(View.GONE, dialog.findViewById(R.id.evaluator_waiting_bar).getVisibility());
        return ((TextView) dialog.findViewById(R.id.evaluator_result)).getText().toString();
    }

    /** J9: the result's evaluator scores the reading of the translation. */
    @Test
    public void resultTextIsScored() {
        TransActivity activity = launchHome();
        translate(activity, "你好");
        activity.evaluatorButton.performClick();
        AlertDialogEx dialog = (AlertDialogEx) ShadowDialog.getLatestDialog();
        // The dialog is filled with the translated text, hello, not the Chinese source.
        assertEquals("hello", ((TextView) dialog.findViewById(R.id.evaluator_text)).getText().toString());

        // One header line with return code and total, then one word:score line for each word of
        // the text.
        assertEquals("返回值：0，总分：5.0\nhello：5.0", evaluate("hello"));
        assertEquals("en_us", activity.speechEvaluator.getParameter(SpeechConstant.LANGUAGE));
        assertEquals("read_sentence", activity.speechEvaluator.getParameter(SpeechConstant.ISE_CATEGORY));
        // With the property cleared the result carries the no-speech message instead of scores.
        System.clearProperty("stubs.heard");
        assertTrue(evaluate(null).contains("您好像没有说话哦"));
    }

    /** Closing the scoring dialog stops its waiting bar. */
    @Test
    public void closedDialogStopsWaitingBar() {
        TransActivity activity = launchHome();
        translate(activity, "你好");
        activity.evaluatorButton.performClick();
        // A short advance lets the waiting bar start before the dialog is closed.
        advance(100);
        AlertDialogEx dialog = (AlertDialogEx) ShadowDialog.getLatestDialog();
        ViewGroup bar = (ViewGroup) dialog.findViewById(R.id.evaluator_waiting_bar);
        dialog.getNegativeBtn().performClick();
        advance(500);
        // Each dot's background is captured 500 ms after closing. 1000 ms later the same Drawable
        // objects must still be in place, meaning the bar no longer swaps them.
        Drawable[] dots = new Drawable[bar.getChildCount()];
        for (int i = 0; i < dots.length; i++) {
            dots[i] = bar.getChildAt(i).getBackground();
        }
        advance(1000);
        for (int i = 0; i < dots.length; i++) {
            assertSame(dots[i], bar.getChildAt(i).getBackground());
        }
    }

    /** J9: from a favourites row; words not heard score lower. */
    @Test
    public void favouriteRowIsScoredWordByWord() {
        // settle runs before and after addToCollect, so the favourite is stored before
        // CollectListActivity queries it.
        settle();
        TransManager.getInstance(RuntimeEnvironment.getApplication())
                .addToCollect(new HistoryBean("早上好", "good morning", "zh_cn"));
        settle();
        CollectListActivity activity = launch(CollectListActivity.class, null);
        ListView list = (ListView) activity.findViewById(R.id.history_listView);
        list.getChildAt(0).findViewById(R.id.collect_evaluator_button).performClick();

        // The total 2.5 equals the mean of the word scores 5.0 and 0.0: only good was heard, so
        // morning scores 0.0.
        assertEquals("返回值：0，总分：2.5\ngood：5.0\nmorning：0.0", evaluate("good"));
    }

    @Test
    public void parsesPlainAndDetailedResults() {
        FinalResult plain = BaseActivity.parseEvaluatorResult("<?xml version=\"1.0\" ?><FinalResult>"
                + "<ret value=\"0\"/><total_score value=\"3.750000\"/></FinalResult>");
        // The plain form has no sentences, and total_score 3.750000 prints as 3.75.
        assertEquals("返回值：0，总分：3.75", plain.toString());
        assertTrue(plain.sentences.isEmpty());

        FinalResult detailed = BaseActivity.parseEvaluatorResult("<xml_result><read_word lan=\"cn\">"
                + "<rec_paper><read_word content=\"你好\" total_score=\"50.000000\">"
                + "<sentence content=\"你好\" total_score=\"50.0\" index=\"0\">"
                + "<word content=\"你\" total_score=\"100.0\" dp_message=\"0\"><syll content=\"ni\"/></word>"
                + "<word content=\"好\" total_score=\"0.0\" dp_message=\"16\"><syll content=\"hao\"/></word>"
                + "</sentence></read_word></rec_paper></read_word></xml_result>");
        assertEquals("read_word", detailed.category);
        assertEquals(50.0f, detailed.total_score, 0);
        // dp_message is parsed to an int and syllables are kept for each word, so the second word
        // 好 carries 16 and the syll hao.
        assertEquals(16, detailed.sentences.get(0).words.get(1).dp_message);
        assertEquals("hao", detailed.sentences.get(0).words.get(1).sylls.get(0).content);
        // Formatting drops syllables and dp_message: one header line, then each word with its
        // total score.
        assertEquals("返回值：0，总分：50.0\n你：100.0\n好：0.0",
                BaseActivity.formatEvaluatorResult(detailed));

        // Malformed XML yields null rather than an exception.
        assertNull(BaseActivity.parseEvaluatorResult("<unclosed"));
    }
}
