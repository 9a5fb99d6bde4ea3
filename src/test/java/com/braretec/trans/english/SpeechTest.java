/*
 * Checks the home screen's speech paths from end to end. It covers spoken input through the
 * recognizer dialog or the bare recognizer, the silence error, and reading a text aloud. Each test
 * sets the stubs.heard system property to what the microphone should hear, clicks a button, moves
 * the clock past the engine's delay and checks what the activity shows. The translation of
 * recognized text arrives after the recognition itself, so those checks poll with waitUntil.
 */
package com.braretec.trans.english;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import com.braretec.trans.english.activity.TransActivity;
import com.braretec.trans.english.utils.PrefUtil;
import com.iflytek.cloud.SpeechConstant;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class SpeechTest extends AppTest {

    /** J3: speech heard through the recognizer dialog fills the input and is translated. */
    @Test
    public void recognizedSpeechIsTranslated() {
        TransActivity activity = launchHome();
        // Set before the click, because the recognizer reads this property when listening starts,
        // not when it delivers.
        System.setProperty("stubs.heard", "生日快乐");
        activity.speakTransButton.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // No language button was pressed, so the dialog listens in Chinese, the starting speaking
        // language.
        assertEquals("zh_cn", activity.speechDialog.getParameter(SpeechConstant.LANGUAGE));

        // 500 ms is more than the recognizer's 300 ms delivery delay, so the heard text has been
        // delivered after this.
        advance(500);
        waitUntil(() -> "happy birthday".equals(activity.contentToText.getText().toString()));
        assertEquals("生日快乐", activity.inputEditText.getText().toString());
        assertTrue(!dialog.isShowing());
    }

    /** J3: with the dialog setting off the recognizer alone listens, in the chosen language. */
    @Test
    public void recognizerWithoutDialogFollowsSpeakingLanguage() {
        PrefUtil.putBoolean(RuntimeEnvironment.getApplication(), "pref_key_iat_show", false);
        TransActivity activity = launchHome();
        activity.englishButton.performClick();
        // Set after choosing English and before the click, since the recognizer reads it when
        // listening starts.
        System.setProperty("stubs.heard", "happy birthday");
        activity.bottomSpeakButton.performClick();
        assertEquals("en_us", activity.speechRecognizer.getParameter(SpeechConstant.LANGUAGE));
        // Listening stays true until the delayed delivery runs.
        assertTrue(activity.speechRecognizer.isListening());

        advance(500);
        waitUntil(() -> "生日快乐".equals(activity.contentToText.getText().toString()));
    }

    /** J3: silence ends in the SDK's no-speech error as a toast, and nothing is translated. */
    @Test
    public void silenceShowsErrorAndTranslatesNothing() {
        TransActivity activity = launchHome();
        // This test sets no text for the microphone, so after the delay the recognizer reports
        // error 10118, whose description is the toast text.
        activity.editSpeakButton.performClick();
        advance(500);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("您好像没有说话哦"));
        assertEquals(View.GONE, activity.resultModule.getVisibility());
    }

    /** Read-aloud: the pair shows pressed while speaking and swaps back on stop or completion. */
    @Test
    public void readAloudSwapsButtonsUntilDone() {
        TransActivity activity = launchHome();
        activity.dailyRespeakButton.performClick();
        assertEquals(View.VISIBLE, activity.dailyRespeakPressedButton.getVisibility());
        assertEquals(View.GONE, activity.dailyRespeakButton.getVisibility());
        // The first entry under this tag is the synthesizer's "say" line. It checks the spoken
        // text and the voice, speed and volume the activity set.
        String said = ShadowLog.getLogsForTag("SpeechSynthesizer").get(0).msg;
        assertEquals("say \"" + activity.dailyEnglishTitleText.getText()
                + "\" voice=vimary speed=50 volume=50", said);

        // Stopping drops the synthesizer's pending onCompleted, so the activity must swap the
        // buttons back itself on this click.
        activity.dailyRespeakPressedButton.performClick();
        assertEquals(View.VISIBLE, activity.dailyRespeakButton.getVisibility());

        activity.dailyRespeakButton.performClick();
        // 6000 ms outlasts any speech here. Speaking takes 500 ms plus 100 ms per character,
        // capped at 5000 ms, so onCompleted has fired whatever the title's length.
        advance(6000);
        assertEquals(View.GONE, activity.dailyRespeakPressedButton.getVisibility());
        assertEquals(View.VISIBLE, activity.dailyRespeakButton.getVisibility());
    }
}
