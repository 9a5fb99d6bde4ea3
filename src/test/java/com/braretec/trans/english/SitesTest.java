/*
 * Drives the English sites, home links, English-life phrases and zoom screens. findText searches a
 * window's view tree for a TextView by its exact text. The started intent is passed to launch, so
 * each next screen opens with the extras the app gave it. The browser screen's WebView is checked
 * through Robolectric's ShadowWebView for loaded URL, progress, back and reload. The last test
 * feeds json-simple maps to populateData, both for a nested bean and for a flat one with an int
 * field.
 */
package com.braretec.trans.english;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.braretec.trans.english.activity.TransActivity;
import com.braretec.trans.english.activity.TransMessageActivity;
import com.braretec.trans.english.bean.EnglishLife;
import com.braretec.trans.english.bean.JsonBean;
import com.braretec.trans.english.bean.evaluator.Sentence;
import com.braretec.trans.english.englishlife.EnglishLifeListActivity;
import com.braretec.trans.english.site.EnglishSitesDetailActivity;
import com.braretec.trans.english.site.EnglishSitesListActivity;
import com.braretec.tsfrans.englishq.R;

import java.util.Map;

import org.json.simple.JSONValue;
import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

public class SitesTest extends AppTest {

    /** The home view showing text, as a user finds a link. */
    private static View findText(View view, String text) {
        // Depth-first and pre-order: a view is tested before its children and the first match
        // wins. It returns null when no TextView carries exactly that text.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        // The instanceof check sits in the loop condition, so leaf views skip the loop.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static WebView webViewOf(EnglishSitesDetailActivity activity) {
        // The WebView is taken as the first child of its layout container, not looked up by id.
        return (WebView) ((ViewGroup) activity.findViewById(R.id.english_site_webview_layout)).getChildAt(0);
    }

    private static String openedUrl(TransActivity home, String link) {
        // findText returns null when no view has the text, so a missing link fails here with a
        // NullPointerException.
        findText(home.getWindow().getDecorView(), link).performClick();
        // The detail screen is launched with the intent the home screen started, and the URL last
        // loaded into its WebView is returned.
        return shadowOf(webViewOf(launch(EnglishSitesDetailActivity.class, nextStarted(home))))
                .getLastLoadedUrl();
    }

    /** J14: the sites list opens a site in the browser screen, whose toolbar drives the WebView. */
    @Test
    public void sitesListOpensSiteInBrowser() {
        TransActivity home = launchHome();
        home.englishSitesMoreText.performClick();
        EnglishSitesListActivity list = launch(EnglishSitesListActivity.class, nextStarted(home));
        ListView listView = (ListView) list.findViewById(R.id.english_site_listview);
        // Four sites are listed, the first named BBC英语; clicking position 0 must load its address
        // and show its name as the title.
        assertEquals(4, listView.getAdapter().getCount());
        assertEquals("BBC英语", listView.getAdapter().getItem(0));

        listView.performItemClick(null, 0, 0);
        EnglishSitesDetailActivity browser = launch(EnglishSitesDetailActivity.class, nextStarted(list));
        WebView webView = webViewOf(browser);
        ShadowWebView shadow = shadowOf(webView);
        assertEquals("https://www.bbc.co.uk/learningenglish", shadow.getLastLoadedUrl());
        assertEquals("BBC英语", browser.titleView.getText().toString());

        View progress = browser.findViewById(R.id.english_site_progress_bar);
        // Progress goes through the WebChromeClient the screen registered: at 40 the bar shows, at
        // 100 it hides.
        shadow.getWebChromeClient().onProgressChanged(webView, 40);
        assertEquals(View.VISIBLE, progress.getVisibility());
        shadow.getWebChromeClient().onProgressChanged(webView, 100);
        assertEquals(View.GONE, progress.getVisibility());

        // With history available, back calls goBack and refresh calls reload, once each; without
        // history, back finishes the screen instead.
        shadow.setCanGoBack(true);
        browser.findViewById(R.id.browser_go_back).performClick();
        browser.findViewById(R.id.browser_refresh).performClick();
        assertEquals(1, shadow.getGoBackInvocations());
        assertEquals(1, shadow.getReloadInvocations());
        shadow.setCanGoBack(false);
        browser.findViewById(R.id.browser_go_back).performClick();
        assertTrue(browser.isFinishing());
    }

    /** J14: the home links open the address paired with their name. */
    @Test
    public void homeLinksOpenTheirSites() {
        TransActivity home = launchHome();
        // Each link text maps to its own address; both checks share one home screen.
        assertEquals("https://learningenglish.voanews.com", openedUrl(home, "VOA英语"));
        assertEquals("https://www.zhihu.com", openedUrl(home, "知乎"));
    }

    /** J15: an English-life link lists its phrases, which expand to their translation. */
    @Test
    public void englishLifeShowsPhrasesOfCategory() {
        TransActivity home = launchHome();
        // Tapping a category text starts EnglishLifeListActivity, whose title bar must show the
        // same category name.
        findText(home.getWindow().getDecorView(), "购物").performClick();
        Intent intent = nextStarted(home);
        EnglishLifeListActivity activity = launch(EnglishLifeListActivity.class, intent);
        assertEquals("购物", ((TextView) activity.findViewById(R.id.titlbar_title)).getText().toString());

        ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.english_life_listview);
        // The category holds four groups, each an English phrase whose child is its translation.
        assertEquals(4, list.getExpandableListAdapter().getGroupCount());
        assertEquals("How much is it?",
                ((TextView) list.getChildAt(0).findViewById(android.R.id.text1)).getText().toString());
        list.expandGroup(0);
        // Expanding group 0 adds its child row, so more than four rows must appear, and row 1 is
        // then group 0's first child.
        waitUntil(() -> list.getChildCount() > 4);
        assertEquals("这个多少钱？",
                ((TextView) list.getChildAt(1).findViewById(android.R.id.text1)).getText().toString());
    }

    /** A pulled English-life list springs back to its place. */
    @Test
    public void pulledEnglishLifeListSpringsBack() {
        Intent intent = new Intent().putExtra("english_life_title_key", "购物");
        EnglishLifeListActivity activity = launch(EnglishLifeListActivity.class, intent);
        ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.english_life_listview);
        int top = list.getTop();
        assertTrue(top > 0);
        // A down at y 10, moves to 200 and 260, then an up, all at x 50: a 250 px downward pull.
        for (int[] step : new int[][] { { MotionEvent.ACTION_DOWN, 10 }, { MotionEvent.ACTION_MOVE, 200 },
                { MotionEvent.ACTION_MOVE, 260 }, { MotionEvent.ACTION_UP, 260 } }) {
            MotionEvent event = MotionEvent.obtain(0, 0, step[0], 50, step[1], 0);
            list.dispatchTouchEvent(event);
            event.recycle();
        }
        // After release the layout top is unchanged, and an animation is set on the list.
        assertEquals(top, list.getTop());
        Animation spring = list.getAnimation();
        // The animation is initialised and sampled by hand at 10000 ms after a start of 0. Its
        // matrix Y translation must be back to 0 within half a pixel.
        spring.initialize(list.getWidth(), list.getHeight(), list.getWidth(), list.getHeight());
        spring.setStartTime(0);
        Transformation end = new Transformation();
        spring.getTransformation(10000, end);
        float[] values = new float[9];
        end.getMatrix().getValues(values);
        assertEquals(0, values[Matrix.MTRANS_Y], 0.5);
    }

    /** The zoom screen shows the text it was given; a tap closes it. */
    @Test
    public void zoomScreenShowsTextLarge() {
        // The text arrives under the trans_message_key extra, and a tap on it must finish the
        // screen.
        Intent intent = new Intent().putExtra("trans_message_key", "good morning");
        TransMessageActivity activity = launch(TransMessageActivity.class, intent);
        TextView text = (TextView) activity.findViewById(R.id.trans_message_text);
        assertEquals("good morning", text.getText().toString());
        text.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void populateDataFillsNestedArraysAndIntFields() {
        EnglishLife life = new EnglishLife();
        // The unknown key is ignored, and the nested array of objects becomes a list of beans
        // whose fields are filled by name.
        life.populateData((Map) JSONValue.parse("{\"english_life\":[{\"title\":\"t\",\"content\":"
                + "[{\"transFrom\":\"a\",\"transTo\":\"b\"}],\"unknown\":1}]}"));
        assertEquals("t", life.english_life.get(0).title);
        assertEquals("b", life.english_life.get(0).content.get(0).transTo);

        Sentence sentence = new Sentence();
        // json-simple parses 3 as a Long; populateData must still fill the int field index from
        // it.
        JsonBean.populateData(sentence, (Map) JSONValue.parse("{\"index\":3,\"content\":\"x\"}"));
        assertEquals(3, sentence.index);
        assertEquals("x", sentence.content);
    }
}
