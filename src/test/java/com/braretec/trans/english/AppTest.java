package com.braretec.trans.english;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.braretec.trans.english.activity.TransActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import webapi.WebApiServer;

/**
 * Runs the app under Robolectric against the web-API stand-in, reached through the JVM proxy
 * setting as the start runner does. After each test the app's singletons are dropped, as a new
 * process would have them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    public static WebApiServer server;

    @Before
    public void startServer() throws Exception {
        if (server == null) {
            server = WebApiServer.start();
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource dataSource) {
                return new ShadowMediaPlayer.MediaInfo(1000, 0);
            }
        });
    }

    @After
    public void resetApp() throws Exception {
        System.clearProperty("stubs.heard");
        for (String name : new String[] { "control.TransManager.instance",
                "collect.CollectStore.instance", "history.HistoryStore.instance",
                "daily.DailyEnglishManager.instance", "control.DictionaryManager.instance",
                "image.ImageLoader.instance", "control.ActivityTracker.instance",
                "control.ClearDialogHelper.instance", "ui.ToolbarMenuWindow.sInstance" }) {
            int dot = name.lastIndexOf('.');
            Field field = Class.forName("com.braretec.trans.english." + name.substring(0, dot))
                    .getDeclaredField(name.substring(dot + 1));
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /** Points the proxy at a closed port: every web request fails. */
    public static void serverDown() {
        System.setProperty("http.proxyPort", "1");
    }

    /** Runs the main looper, letting background work post back, until the condition holds. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            sleep(20);
        }
    }

    /** Lets background work finish, then runs what it posted. */
    public static void settle() {
        sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Moves the main looper's clock on, running what falls due (speech, animations). */
    public static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The launcher screen once its daily sentence is shown. */
    public static TransActivity launchHome() {
        TransActivity activity = launch(TransActivity.class, null);
        waitUntil(() -> activity.dailyEnglishTitleText.length() > 0
                || activity.dailyEnglishModule.getVisibility() == View.GONE);
        return activity;
    }

    /** Types text and taps the translate button, waiting for the result module. */
    public static void translate(TransActivity activity, String text) {
        activity.inputEditText.setText(text);
        activity.transTextButton.performClick();
        waitUntil(() -> activity.resultModule.getVisibility() == View.VISIBLE
                && activity.contentFromText.getText().toString().equals(text));
    }

    /** The activity the given one started last. */
    public static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}
