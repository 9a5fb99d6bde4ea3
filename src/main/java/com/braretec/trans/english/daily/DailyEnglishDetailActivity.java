/*
 * Shows one day's daily sentence: takes the date from the launching intent, reads the sentence
 * from DailyEnglishManager's cache, or loads it first and shows it on success. showDailyEnglish
 * fills the text views, starts the picture download through ImageLoader and wires the pair of
 * speak buttons, which BaseActivity's startSpeak and stopSpeak switch between. A failed load
 * leaves the views empty and shows a toast.
 */
package com.braretec.trans.english.daily;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.braretec.trans.english.activity.BaseActivity;
import com.braretec.trans.english.bean.DailyEnglish;
import com.braretec.trans.english.control.OnLoadListener;
import com.braretec.trans.english.image.ImageLoader;
import com.braretec.tsfrans.englishq.R;

/**
 * One day's sentence with its picture, read aloud on request. The day comes in the extra
 * daily_english_date_key (yyyy-MM-dd); without it, today.
 */
public class DailyEnglishDetailActivity extends BaseActivity {

    /**
     * The list screen writes this extra with the date of the tapped row.
     */
    public static final String DATE_KEY = "daily_english_date_key";

    private String date;
    private ImageView respeakButton;
    private ImageView respeakPressedButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.daily_english_detail);
        initTitleBar(getString(R.string.daily_english_title));
        respeakButton = (ImageView) findViewById(R.id.daily_detail_respeak_button);
        respeakPressedButton = (ImageView) findViewById(R.id.daily_detail_respeak_pressed_button);

        // A missing extra means today, dateBefore(0).
        date = getIntent().getStringExtra(DATE_KEY);
        if (date == null) {
            date = DailyEnglishManager.dateBefore(0);
        }
        // Checking the cache first avoids a network call for a day already held in memory or in
        // its file.
        if (DailyEnglishManager.getInstance(this).getDailyEnglish(date) != null) {
            showDailyEnglish();
        } else {
            DailyEnglishManager.getInstance(this).loadDailyEnglish(date, new OnLoadListener() {
                @Override
                public void success() {
                    showDailyEnglish();
                }

                @Override
                public void failure() {
                    showToast(getString(R.string.daily_english_failed));
                }
            });
        }
    }

    private void showDailyEnglish() {
        // Read again from the cache rather than passed in; this runs only after the cache check or
        // a successful load, both of which leave the entry in the manager's map.
        final DailyEnglish dailyEnglish = DailyEnglishManager.getInstance(this).getDailyEnglish(date);
        ((TextView) findViewById(R.id.daily_detail_date)).setText(dailyEnglish.dateline);
        ((TextView) findViewById(R.id.daily_detail_content)).setText(dailyEnglish.content);
        ((TextView) findViewById(R.id.daily_detail_note)).setText(dailyEnglish.note);
        ((TextView) findViewById(R.id.daily_detail_translation)).setText(dailyEnglish.translation);
        // picture2 is the picture shown here; ImageLoader does nothing when it is empty.
        ImageLoader.getInstance().display(dailyEnglish.picture2,
                (ImageView) findViewById(R.id.daily_detail_picture));
        // As on the home card, the English sentence is read with the voice for Chinese speakers.
        respeakButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startSpeak(respeakButton, respeakPressedButton, dailyEnglish.content, "zh_cn");
            }
        });
        // The pressed button stands for speech in progress; tapping it stops the speech.
        respeakPressedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopSpeak(respeakButton, respeakPressedButton);
            }
        });
    }
}
