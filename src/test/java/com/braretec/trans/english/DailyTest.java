/*
 * Tests the daily sentence feature against the web API: the home card, caching by day, hiding the
 * card on failure, and the detail and list screens. dailyRequests counts requests the server saw
 * whose URL contains /dsapi/. Caching is judged by how that count moves across resetApp calls,
 * which clear the singletons much as a process restart would. Each screen is launched from the
 * Intent that the home or list screen actually started.
 */
package com.braretec.trans.english;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.braretec.trans.english.activity.TransActivity;
import com.braretec.trans.english.bean.DailyEnglish;
import com.braretec.trans.english.control.OnLoadListener;
import com.braretec.trans.english.daily.DailyEnglishDetailActivity;
import com.braretec.trans.english.daily.DailyEnglishListActivity;
import com.braretec.trans.english.daily.DailyEnglishManager;
import com.braretec.tsfrans.englishq.R;

import java.util.stream.IntStream;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class DailyTest extends AppTest {

    private static long dailyRequests() {
        // The count covers every daily request since the server started, so tests compare against
        // a baseline taken first rather than against zero.
        return server.requests().stream().filter(url -> url.contains("/dsapi/")).count();
    }

    /** J5: the home card shows today's sentence and its picture. */
    @Test
    public void homeCardShowsTodaysSentenceAndPicture() {
        TransActivity activity = launchHome();
        assertEquals(DailyEnglishManager.dateBefore(0), activity.dailyDateText.getText().toString());
        assertTrue(activity.dailyEnglishContentText.length() > 0);
        waitUntil(() -> activity.dailyEnglishLogo.getDrawable() != null);
    }

    /** J5: a start on the same day is served from the cache; a cache of another day is not used. */
    @Test
    public void sentenceIsCachedForTheDay() throws Exception {
        long before = dailyRequests();
        // Loads yesterday's sentence directly so the cache holds another day's entry. The
        // listener's outcome is not checked.
        DailyEnglishManager.getInstance(RuntimeEnvironment.getApplication())
                .loadDailyEnglish(DailyEnglishManager.dateBefore(1), new OnLoadListener() {
                    @Override
                    public void success() {
                    }

                    @Override
                    public void failure() {
                    }
                });
        // The test waits for the request, lets the background work store its result, and then
        // clears the singletons.
        waitUntil(() -> dailyRequests() == before + 1);
        settle();
        resetApp();
        // With only yesterday cached, a launch must fetch today, adding exactly one request.
        launchHome();
        assertEquals(before + 2, dailyRequests());

        resetApp();
        // After another reset, a launch must make no request and still fill the card from today's
        // cache.
        TransActivity activity = launchHome();
        assertEquals(before + 2, dailyRequests());
        assertTrue(activity.dailyEnglishTitleText.length() > 0);
    }

    /** J5: with the API down and nothing cached the card is hidden. */
    @Test
    public void failedLoadHidesCard() {
        // The proxy points at a closed port, so every request fails.
        serverDown();
        TransActivity activity = launchHome();
        assertEquals(View.GONE, activity.dailyEnglishModule.getVisibility());
    }

    /** J6: the card opens today's detail; the list shows seven days and opens a day's detail. */
    @Test
    public void detailAndListScreens() {
        TransActivity activity = launchHome();
        activity.dailyEnglishModule.performClick();
        // The card's click only starts an Intent; the test launches the detail screen from that
        // Intent itself.
        Intent detailIntent = nextStarted(activity);
        DailyEnglishDetailActivity detail = launch(DailyEnglishDetailActivity.class, detailIntent);
        DailyEnglish today = DailyEnglishManager.getInstance(detail).getDailyEnglish();
        assertEquals(today.content,
                ((TextView) detail.findViewById(R.id.daily_detail_content)).getText().toString());
        waitUntil(() -> ((ImageView) detail.findViewById(R.id.daily_detail_picture))
                .getDrawable() != null);

        activity.dailyTitleMoreText.performClick();
        DailyEnglishListActivity list = launch(DailyEnglishListActivity.class, nextStarted(activity));
        ListView listView = (ListView) list.findViewById(R.id.daily_english_listview);
        assertEquals(7, listView.getAdapter().getCount());
        // Items load in the background, so each of the seven must become non-null before any is
        // inspected.
        waitUntil(() -> IntStream.range(0, 7).allMatch(i -> listView.getAdapter().getItem(i) != null));
        // Position 6 holds the date six days back, which matches a list that runs from today
        // backwards.
        assertEquals(DailyEnglishManager.dateBefore(6),
                ((DailyEnglish) listView.getAdapter().getItem(6)).dateline);

        // Clicking position 1 must pass yesterday's date to the detail screen under DATE_KEY.
        listView.performItemClick(null, 1, 1);
        Intent dayIntent = nextStarted(list);
        assertEquals(DailyEnglishManager.dateBefore(1),
                dayIntent.getStringExtra(DailyEnglishDetailActivity.DATE_KEY));
        DailyEnglishDetailActivity day = launch(DailyEnglishDetailActivity.class, dayIntent);
        assertEquals(DailyEnglishManager.dateBefore(1),
                ((TextView) day.findViewById(R.id.daily_detail_date)).getText().toString());
    }
}
