/*
 * Fetches a day's sentence from a daily-sentence web API keyed by a yyyy-MM-dd date, and caches it
 * in a date-keyed map backed by one JSON file per date in the app's files directory.
 * getDailyEnglish looks in the map, then in the file, and fills the map from the file;
 * loadDailyEnglish fetches on a new thread, writes the file, adds to the map and reports to the
 * listener on the main thread. The map is guarded by the instance lock, taken by the synchronized
 * getter and by the block in the loader thread. Callers check getDailyEnglish first and load only
 * on null.
 */
package com.braretec.trans.english.daily;

import android.content.Context;

import com.braretec.trans.english.bean.DailyEnglish;
import com.braretec.trans.english.bean.JsonBean;
import com.braretec.trans.english.control.OnLoadListener;
import com.braretec.trans.english.control.TransManager;
import com.braretec.trans.english.utils.CommonLib;
import com.braretec.trans.english.utils.LogUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

/**
 * Loads the daily sentences from the daily-sentence web API and caches each day's sentence in
 * memory and in a file, so a day is fetched once.
 */
public class DailyEnglishManager {

    private static final String DAILY_ENGLISH_URL = "http://open.iciba.com/dsapi/?date=";
    /**
     * dateBefore subtracts whole multiples of this from the current time.
     */
    private static final long DAY_MILLIS = 24 * 60 * 60 * 1000L;

    private static DailyEnglishManager instance;
    private final Context appContext;
    private final Map<String, DailyEnglish> dailyEnglishes = new HashMap<String, DailyEnglish>();

    private DailyEnglishManager(Context context) {
        appContext = context;
    }

    public static synchronized DailyEnglishManager getInstance(Context context) {
        if (instance == null) {
            instance = new DailyEnglishManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * The date daysAgo days before today, as the API writes it (yyyy-MM-dd).
     */
    public static String dateBefore(int daysAgo) {
        // A new format per call avoids sharing a SimpleDateFormat, which is not thread-safe; the
        // US locale keeps plain ASCII digits, and the default time zone decides which day the
        // instant falls in.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(
                new Date(System.currentTimeMillis() - daysAgo * DAY_MILLIS));
    }

    /**
     * Today's sentence when it is cached, else null.
     */
    public DailyEnglish getDailyEnglish() {
        return getDailyEnglish(dateBefore(0));
    }

    /**
     * Memory first, then file; a file that cannot be restored gives null and is tried again on the
     * next call.
     */
    public synchronized DailyEnglish getDailyEnglish(String date) {
        DailyEnglish dailyEnglish = dailyEnglishes.get(date);
        File file = cacheFile(date);
        // The file is read only when the map misses, so each day is restored from disk at most
        // once while it stays in the map.
        if (dailyEnglish == null && file.exists()) {
            dailyEnglish = (DailyEnglish) JsonBean.restoredBean(appContext, file.getPath(),
                    (Class) DailyEnglish.class);
            if (dailyEnglish != null) {
                dailyEnglishes.put(date, dailyEnglish);
            }
        }
        return dailyEnglish;
    }

    public void loadDailyEnglish(OnLoadListener listener) {
        loadDailyEnglish(dateBefore(0), listener);
    }

    /**
     * Fetches the sentence of date off the main thread and caches it; the listener runs on the
     * main thread.
     */
    public void loadDailyEnglish(final String date, final OnLoadListener listener) {
        CommonLib.runInNewThread(new Runnable() {
            @Override
            public void run() {
                boolean loaded = false;
                try {
                    // An answer that is not a JSON object throws a ClassCastException, caught
                    // below and reported as failure.
                    JSONObject data = (JSONObject) new JSONParser().parse(
                            CommonLib.httpGet(DAILY_ENGLISH_URL + date));
                    // An answer without content is a failure, and nothing is cached for that date.
                    if (data.get("content") != null) {
                        DailyEnglish dailyEnglish = new DailyEnglish();
                        dailyEnglish.populateData(data);
                        // The file written here is what getDailyEnglish restores after the process
                        // starts again.
                        dailyEnglish.saveBean(cacheFile(date).getPath());
                        // Same lock as the synchronized getter, so the map is never changed during
                        // a lookup.
                        synchronized (DailyEnglishManager.this) {
                            dailyEnglishes.put(date, dailyEnglish);
                        }
                        loaded = true;
                    }
                } catch (Exception e) {
                    LogUtil.error("trans english", "loadDailyEnglish exception = " + e.getMessage());
                }
                // Copied into a final so the main-thread Runnable can read it.
                final boolean success = loaded;
                TransManager.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            listener.success();
                        } else {
                            listener.failure();
                        }
                    }
                });
            }
        });
    }

    private File cacheFile(String date) {
        // One file per day, named daily_english_ followed by the yyyy-MM-dd date and .json.
        return new File(appContext.getFilesDir(), "daily_english_" + date + ".json");
    }
}
