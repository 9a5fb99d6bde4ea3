/*
 * Checks the dictionary feature through TransActivity, and DictionaryManager.parseDictionary on
 * raw JSON answers. The UI tests translate with helpers inherited from AppTest and open the
 * dictionary panel. They wait for the loading view to give way to the result view, then drive the
 * UK and US pronunciation buttons against the activity's MediaPlayer. The parser tests show how
 * explains, web entries and phonetic audio URLs are built, and when a parsed Dictionary counts as
 * empty.
 */
package com.braretec.trans.english;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.braretec.trans.english.activity.TransActivity;
import com.braretec.trans.english.bean.dictionary.Dictionary;
import com.braretec.trans.english.control.DictionaryManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

public class DictionaryTest extends AppTest {

    /** J8: a short result opens the dictionary panel, and its pronunciations play. */
    @Test
    public void shortResultShowsDictionaryAndPlaysPronunciation() {
        TransActivity activity = launchHome();
        translate(activity, "好");
        assertEquals(View.VISIBLE, activity.dictionaryButton.getVisibility());

        activity.dictionaryButton.performClick();
        // The loading view must show right after the click, before the lookup returns; waitUntil
        // then polls until the result view replaces it.
        assertEquals(View.VISIBLE, activity.dictionaryLoadingModule.getVisibility());
        waitUntil(() -> activity.dictionaryResultModule.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.dictionaryLoadingModule.getVisibility());
        assertEquals("good", activity.dictionaryTitleText.getText().toString());
        assertEquals("英[ɡʊd]", activity.dictionaryUkText.getText().toString());
        assertEquals("美[ɡʊd]", activity.dictionaryUsText.getText().toString());
        assertTrue(activity.dictionaryBasicMessageText.getText().toString().startsWith("adj. "));
        // Web entries are formatted as the key, then each value on its own line after a newline, a
        // tab and └, as parsesFullAnswer spells out in full.
        assertTrue(activity.dictionaryWebMessageText.getText().toString().startsWith("good\n\t└好"));

        activity.ukRespeakButton.performClick();
        assertTrue(activity.mediaPlayer.isPlaying());
        // type=1 marks the UK audio URL here; the US URL checked in parsesFullAnswer uses type=2.
        assertEquals(DataSource.toDataSource("http://dict.youdao.com/dictvoice?audio=good&type=1"),
                shadowOf(activity.mediaPlayer).getDataSource());
        assertEquals(View.VISIBLE, activity.ukRespeakPressedButton.getVisibility());
        // Tapping the pressed-state button swaps the row back to the idle UK button.
        activity.ukRespeakPressedButton.performClick();
        assertEquals(View.VISIBLE, activity.ukRespeakButton.getVisibility());

        activity.usRespeakButton.performClick();
        assertEquals(View.VISIBLE, activity.usRespeakPressedButton.getVisibility());
        // No second click here: after 1500 ms of simulated time the US button returns to its idle
        // state by itself.
        advance(1500);
        assertEquals(View.VISIBLE, activity.usRespeakButton.getVisibility());

        activity.closeDictionaryButton.performClick();
        assertEquals(View.GONE, activity.dictionaryResultModule.getVisibility());
    }

    /** J8: a word the dictionary lacks shows a toast; a long result offers no dictionary. */
    @Test
    public void unknownWordAndLongResult() {
        TransActivity activity = launchHome();
        translate(activity, "你好吗");
        assertEquals(View.GONE, activity.dictionaryButton.getVisibility());

        activity.englishButton.performClick();
        // The source language is switched first. The lookup for xyz ends in a toast, with neither
        // the result view nor the loading view left visible.
        translate(activity, "xyz");
        activity.dictionaryButton.performClick();
        waitUntil(() -> "暂无词典内容".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, activity.dictionaryResultModule.getVisibility());
        assertEquals(View.GONE, activity.dictionaryLoadingModule.getVisibility());
    }

    @Test
    public void parsesFullAnswer() throws Exception {
        Dictionary dictionary = DictionaryManager.parseDictionary("{\"errorCode\":0,\"query\":\"book\","
                + "\"translation\":[\"书\"],\"basic\":{\"us-phonetic\":\"bʊk\",\"uk-phonetic\":\"bʊk\","
                + "\"explains\":[\"n. 书\",\"v. 预订\"]},\"web\":[{\"key\":\"book\",\"value\":[\"书\",\"书籍\"]},"
                + "{\"key\":\"e-book\",\"value\":[]}]}");
        assertEquals("0", dictionary.getErrorCode());
        assertEquals("书", dictionary.getTranslation().get(0));
        // Explains are joined with a newline and no trailing one, so ["n. 书","v. 预订"] becomes two
        // lines.
        assertEquals("n. 书\nv. 预订", dictionary.getBasic().getExplainResult());
        assertEquals("http://dict.youdao.com/dictvoice?audio=book&type=2",
                dictionary.getBasic().getUsPhonetic_mp3());
        // Worked example: key book with values 书 and 书籍 gives book\n\t└书\n\t└书籍. e-book, with an
        // empty value array, adds only its key on a new line.
        assertEquals("book\n\t└书\n\t└书籍\ne-book", dictionary.getWebResult());
        assertFalse(dictionary.isNull());
    }

    @Test
    public void answerWithoutEntryOrWithErrorIsEmpty() throws Exception {
        Dictionary unknown = DictionaryManager.parseDictionary(
                "{\"errorCode\":0,\"query\":\"xyz\",\"translation\":[\"xyz\"]}");
        assertNull(unknown.getBasic());
        assertNull(unknown.getWebResult());
        // With no basic part and no web entry the Dictionary counts as empty, even though
        // errorCode is 0 and a translation is present.
        assertTrue(unknown.isNull());

        // errorCode is returned as a string although the JSON holds a number, so 50 comes back as
        // "50".
        assertEquals("50", DictionaryManager.parseDictionary("{\"errorCode\":50}").getErrorCode());
    }
}
