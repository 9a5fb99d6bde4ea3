/*
 * Launches the home screen and checks its first state. Home and daily-sentence views are shown,
 * the result view is hidden, both daily titles are filled, and the server's request log holds a
 * call to the open.iciba.com daily sentence API.
 */
package com.braretec.trans.english;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.braretec.trans.english.activity.TransActivity;

import org.junit.Test;

public class HomeTest extends AppTest {

    /** J1: the launcher opens the home screen with the daily sentence from the web API. */
    @Test
    public void launcherShowsHomeWithDailySentence() {
        TransActivity activity = launchHome();

        assertEquals(View.VISIBLE, activity.homeModule.getVisibility());
        assertEquals(View.GONE, activity.resultModule.getVisibility());
        assertEquals(View.VISIBLE, activity.dailyEnglishModule.getVisibility());
        assertTrue(activity.dailyEnglishTitleText.length() > 0);
        assertTrue(activity.dailyChineseTitleText.length() > 0);
        assertTrue(server.requests().stream().anyMatch(url -> url.contains("open.iciba.com/dsapi")));
    }
}
