/*
 * Lists the daily sentences of the last seven days through a fixed-size adapter that reads each
 * row from DailyEnglishManager's cache when it draws. onCreate fills the dates array, today at
 * index 0, and starts a load for every day not yet cached; each successful load only refreshes the
 * adapter, which then finds the entry in the cache. The dates array is shared by the adapter and
 * the click handler, so a row's position and its date index match. Failed loads leave a row
 * showing its date and the loading text.
 */
package com.braretec.trans.english.daily;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.braretec.trans.english.activity.BaseActivity;
import com.braretec.trans.english.bean.DailyEnglish;
import com.braretec.trans.english.control.OnLoadListener;
import com.braretec.trans.english.utils.ActivityHelper;
import com.braretec.tsfrans.englishq.R;

/**
 * The sentences of the last seven days, today first; a row opens that day's detail. Days not
 * cached yet are loaded and fill their row when they arrive.
 */
public class DailyEnglishListActivity extends BaseActivity {

    /**
     * Sets both the number of rows and the number of days requested.
     */
    private static final int DAYS = 7;

    /**
     * Index i holds the date i days before today, as written by onCreate.
     */
    private final String[] dates = new String[DAYS];
    private DailyAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.daily_english_list);
        initTitleBar(getString(R.string.daily_english_title));

        ListView listView = (ListView) findViewById(R.id.daily_english_listview);
        adapter = new DailyAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(DailyEnglishListActivity.this,
                        DailyEnglishDetailActivity.class);
                // The date comes from the same index as the row, so position 2 opens the day
                // before yesterday.
                intent.putExtra(DailyEnglishDetailActivity.DATE_KEY, dates[position]);
                startActivity(intent);
                ActivityHelper.exitAnimation(DailyEnglishListActivity.this);
            }
        });

        DailyEnglishManager manager = DailyEnglishManager.getInstance(this);
        // Index 0 is today and index 6 is six days ago.
        for (int i = 0; i < DAYS; i++) {
            dates[i] = DailyEnglishManager.dateBefore(i);
            // Days found in memory or in their file need no request and show at once.
            if (manager.getDailyEnglish(dates[i]) == null) {
                manager.loadDailyEnglish(dates[i], new OnLoadListener() {
                    @Override
                    public void success() {
                        // The adapter keeps no copy of the data, so a refresh is enough for it to
                        // pick up the newly cached day.
                        adapter.notifyDataSetChanged();
                    }

                    // Nothing to do: the row keeps showing its date and the loading text.
                    @Override
                    public void failure() {
                    }
                });
            }
        }
    }

    class DailyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Seven rows whether or not a day has loaded, so getItem can return null.
            return DAYS;
        }

        @Override
        public DailyEnglish getItem(int position) {
            return DailyEnglishManager.getInstance(DailyEnglishListActivity.this)
                    .getDailyEnglish(dates[position]);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                view = View.inflate(DailyEnglishListActivity.this,
                        android.R.layout.simple_list_item_2, null);
            }
            DailyEnglish dailyEnglish = getItem(position);
            TextView englishView = (TextView) view.findViewById(android.R.id.text1);
            TextView chineseView = (TextView) view.findViewById(android.R.id.text2);
            // Null means the day is not cached yet; the row shows the date until a load refreshes
            // it.
            if (dailyEnglish == null) {
                englishView.setText(dates[position]);
                chineseView.setText(R.string.daily_english_loading);
            } else {
                englishView.setText(dailyEnglish.content);
                // The second line joins the API's dateline and note with two spaces.
                chineseView.setText(dailyEnglish.dateline + "  " + dailyEnglish.note);
            }
            return view;
        }
    }
}
