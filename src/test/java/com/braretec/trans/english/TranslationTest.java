/*
 * Covers text translation on the home screen and the TransManager rules behind it. UI tests drive
 * TransActivity through translate() and its buttons against the test server. They then check the
 * result panel, toasts, clipboard, started intents and the history and collection stores. The
 * later tests call TransManager directly: URL signing, parsing the answer, the short-query rule,
 * the history limit and collection lookup by speaking language. Results and store writes land
 * after the click, so those checks use waitUntil or settle instead of asserting at once.
 */
package com.braretec.trans.english;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;

import com.braretec.trans.english.activity.TransActivity;
import com.braretec.trans.english.activity.TransMessageActivity;
import com.braretec.trans.english.bean.HistoryBean;
import com.braretec.trans.english.bean.TransConfig;
import com.braretec.trans.english.collect.CollectStore;
import com.braretec.trans.english.control.TransManager;
import com.braretec.trans.english.history.HistoryStore;
import com.braretec.trans.english.site.EnglishSitesDetailActivity;
import com.braretec.trans.english.utils.HashUtil;
import com.braretec.tsfrans.englishq.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class TranslationTest extends AppTest {

    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Assumes something was copied; on an empty clipboard getPrimaryClip returns null and this
     * throws.
     */
    private static String clipboard() {
        ClipboardManager clipboard = (ClipboardManager) context()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    /** J2: typed Chinese comes back in English and is kept in history, in memory and on disk. */
    @Test
    public void typedTextIsTranslatedAndKeptInHistory() {
        TransActivity activity = launchHome();
        translate(activity, "早上好");

        assertEquals("good morning", activity.contentToText.getText().toString());
        // The home panel is hidden while the result is shown.
        assertEquals(View.GONE, activity.homeModule.getVisibility());
        // Index 0 is the newest entry, as the history-limit test below shows.
        HistoryBean history = TransManager.getInstance(activity).getHistoryList().get(0);
        assertEquals("早上好", history.transFrom);
        assertEquals("good morning", history.transTo);
        // The disk copy is polled because it is written after the in-memory list. A size of
        // exactly one also shows the translation was stored once.
        waitUntil(() -> HistoryStore.getInstance(activity).findAllHistory().size() == 1);
    }

    /** J2: empty input and a failed request only show a toast. */
    @Test
    public void emptyInputOrFailedRequestShowsToastOnly() {
        TransActivity activity = launchHome();
        // With the input still empty the click only asks for text.
        activity.transTextButton.performClick();
        assertEquals("请输入要翻译的内容", ShadowToast.getTextOfLatestToast());

        // From here requests fail, so the later toast is the network-failure message rather than a
        // result.
        serverDown();
        activity.inputEditText.setText("早上好");
        activity.transTextButton.performClick();
        waitUntil(() -> "翻译失败，请检查网络后重试".equals(ShadowToast.getTextOfLatestToast()));
        // A failed request leaves neither a result panel nor a history entry.
        assertEquals(View.GONE, activity.resultModule.getVisibility());
        assertTrue(TransManager.getInstance(activity).getHistoryList().isEmpty());
    }

    /** J4: the 中 / 英 buttons switch the speaking language and the translation direction. */
    @Test
    public void languageButtonsSwitchDirection() {
        TransActivity activity = launchHome();
        activity.chineseButton.performClick();
        // Chinese is already the speaking language, so pressing 中 shows no toast, while pressing 英
        // below does.
        assertNull(ShadowToast.getTextOfLatestToast());

        activity.englishButton.performClick();
        assertEquals("请说英语", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.englishButton.isSelected());
        assertEquals(activity.getString(R.string.speak_english_hide), activity.inputEditText.getHint());
        assertEquals("en_us", TransManager.getSpeakLanguageType(activity));
        translate(activity, "good morning");
        assertEquals("早上好", activity.contentToText.getText().toString());
        // The last request sent carries the new direction, English to Chinese.
        assertTrue(server.requests().get(server.requests().size() - 1).contains("from=en&to=zh"));

        activity.closeResultModuleButton.performClick();
        // After 中 the translation type reads zh again, and the next Chinese text comes back in
        // English.
        activity.chineseButton.performClick();
        assertEquals("zh", TransManager.getTransLanguageType(activity));
        translate(activity, "你好");
        assertEquals("hello", activity.contentToText.getText().toString());
    }

    /** J7: copy, collect, search, zoom, close and again on the result. */
    @Test
    public void resultActions() {
        TransActivity activity = launchHome();
        translate(activity, "谢谢");

        activity.copyResultButton.performClick();
        assertEquals("thank you", clipboard());
        assertEquals("已成功复制", ShadowToast.getTextOfLatestToast());

        CollectStore store = CollectStore.getInstance(activity);
        // Collecting toggles: the first click selects and stores, the second clears and deletes.
        // settle lets each store write finish before the store is checked.
        activity.collectButton.performClick();
        assertTrue(activity.collectButton.isSelected());
        settle();
        assertTrue(store.isTransFromExists("谢谢"));
        activity.collectButton.performClick();
        assertFalse(activity.collectButton.isSelected());
        settle();
        assertFalse(store.isTransFromExists("谢谢"));

        activity.searchResultButton.performClick();
        // Search opens the sites page with the result text as the keyword query parameter of its
        // URL.
        Intent search = nextStarted(activity);
        assertEquals(EnglishSitesDetailActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("thank you", Uri.parse(search.getStringExtra("english_site_url_key"))
                .getQueryParameter("keyword"));

        // Tapping the result text opens it full screen in TransMessageActivity.
        activity.contentToText.performClick();
        Intent zoom = nextStarted(activity);
        assertEquals(TransMessageActivity.class.getName(), zoom.getComponent().getClassName());
        assertEquals("thank you", zoom.getStringExtra("trans_message_key"));

        // Again returns home with the input cleared. The text is then translated once more so that
        // close is tested on a fresh result.
        activity.transAgainButton.performClick();
        assertEquals(View.VISIBLE, activity.homeModule.getVisibility());
        assertEquals(0, activity.inputEditText.length());
        translate(activity, "谢谢");
        activity.closeResultModuleButton.performClick();
        assertEquals(View.GONE, activity.resultModule.getVisibility());
    }

    /** J7: with the settings on, the result is copied and read aloud by itself. */
    @Test
    public void resultIsCopiedAndReadAloudBySettings() {
        // Set before the activity starts.
        TransManager.setAutoCopy(context(), true);
        TransActivity activity = launchHome();
        translate(activity, "再见");

        assertEquals("goodbye", clipboard());
        // Searched across all lines under the tag, since other lines may come first.
        assertTrue(ShadowLog.getLogsForTag("SpeechSynthesizer").stream()
                .anyMatch(log -> log.msg.startsWith("say \"goodbye\" voice=vimary")));
        // Still pressed because speaking "goodbye" lasts 500 + 7 × 100 = 1200 ms and no time has
        // been advanced.
        assertEquals(View.VISIBLE, activity.resultRespeakPressedButton.getVisibility());
    }

    /** J17: Back hides the result first; on home two presses within 2 s exit. */
    @Test
    public void backHidesResultThenExitsOnSecondPress() {
        TransActivity activity = launchHome();
        translate(activity, "你好");
        // One event serves all three presses. No time passes between them, so the second and third
        // fall within the 2 s window.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

        // The first press is consumed and only hides the result.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(View.VISIBLE, activity.homeModule.getVisibility());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次退出中英翻译官", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // A second press on home within 2 s finishes the activity.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void translateUrlIsSignedWithTheRawQuery() {
        // The space in the text checks that q reads back unencoded after parsing.
        Uri url = Uri.parse(TransManager.buildTranslateUrl("你 好", "zh", "en"));
        assertEquals("你 好", url.getQueryParameter("q"));
        // The sign is the hash of app id, raw query, salt and key joined in that order. The salt
        // is read back from the URL because it changes per call. Encoding q before signing would
        // make this differ.
        assertEquals(HashUtil.hash("YOUR_BAIDU_APP_ID你 好" + url.getQueryParameter("salt")
                + "YOUR_BAIDU_SECRET_KEY"), url.getQueryParameter("sign"));
        // A fixed digest of "abc" pins the hash algorithm and its lower-case hex form.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", HashUtil.hash("abc"));
    }

    @Test
    public void parseTransConfigReadsResultsAndRejectsBadAnswers() {
        TransManager manager = TransManager.getInstance(context());
        TransConfig config = manager.parseTransConfig(
                "{\"from\":\"en\",\"to\":\"zh\",\"trans_result\":[{\"src\":\"a\",\"dst\":\"b\"}]}");
        assertEquals("en", config.from);
        assertEquals("b", config.trans_result.get(0).dst);

        // An answer carrying only an error code still parses, but without results. Text that is
        // not JSON, and the empty string, give null.
        assertNull(manager.parseTransConfig("{\"error_code\":\"54001\"}").trans_result);
        assertNull(manager.parseTransConfig("not json"));
        assertNull(manager.parseTransConfig(""));
    }

    @Test
    public void shortQueryDependsOnSpeakingLanguage() {
        TransManager.setChineseLanguage(context());
        // The pairs sit on either side of the limit. Under Chinese, two English words pass and
        // three do not; under English, three Chinese characters pass and four do not.
        assertTrue(TransManager.isShortQuery(context(), "good morning"));
        assertFalse(TransManager.isShortQuery(context(), "how are you"));
        TransManager.setEnglishLanguage(context());
        assertTrue(TransManager.isShortQuery(context(), "早上好"));
        assertFalse(TransManager.isShortQuery(context(), "生日快乐"));
    }

    @Test
    public void historyKeepsFiftyOneNewestEntries() {
        TransManager manager = TransManager.getInstance(context());
        // 52 entries with the newest first leave from51 at the front and from1 at index 50. The
        // oldest, from0, is dropped to keep 51.
        for (int i = 0; i < 52; i++) {
            manager.addHistory(new HistoryBean("from" + i, "to" + i, "zh_cn"));
        }
        assertEquals(51, manager.getHistoryList().size());
        assertEquals("from51", manager.getHistoryList().get(0).transFrom);
        assertEquals("from1", manager.getHistoryList().get(50).transFrom);
    }

    @Test
    public void collectedOnlyForTheSameSpeakingLanguage() {
        // settle runs before and after the add, so earlier store work and this write finish before
        // the lookup.
        settle();
        TransManager manager = TransManager.getInstance(context());
        manager.addToCollect(new HistoryBean("你好", "hello", "zh_cn"));
        settle();
        assertTrue(manager.isCollected("你好", "zh_cn"));
        // Text collected while speaking Chinese does not count as collected under English.
        assertFalse(manager.isCollected("你好", "en_us"));
    }
}
