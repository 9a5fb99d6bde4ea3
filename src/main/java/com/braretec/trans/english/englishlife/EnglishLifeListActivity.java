/*
 * Shows the phrases of one English-life category in an expandable list, where each phrase is a
 * group whose single child is its translation. onCreate reads the whole category file from the
 * app's assets, parses it with json-simple into EnglishLife, and copies into phrases the content
 * of every category whose title equals the title extra. The adapter reads phrases by position and
 * is attached only after loading, so it sees the finished list. On a read or parse failure the
 * error is logged and the list stays empty.
 */
package com.braretec.trans.english.englishlife;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.braretec.trans.english.activity.BaseActivity;
import com.braretec.trans.english.bean.EnglishLife;
import com.braretec.trans.english.bean.EnglishLifeBean;
import com.braretec.trans.english.bean.HistoryBean;
import com.braretec.trans.english.swipe.BounceExpandableListView;
import com.braretec.trans.english.utils.LogUtil;
import com.braretec.tsfrans.englishq.R;

import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Map;

import org.json.simple.parser.JSONParser;

/**
 * The phrases of one English-life category (extra english_life_title_key) from the app's data
 * file; a phrase expands to its translation.
 */
public class EnglishLifeListActivity extends BaseActivity {

    /**
     * Filled once in onCreate before the adapter is attached; the adapter reads it directly.
     */
    private final ArrayList<HistoryBean> phrases = new ArrayList<HistoryBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.english_life_list);
        // Serves both as the screen title and as the key matched against category titles; a null
        // extra matches only a category whose title is also null.
        String title = getIntent().getStringExtra("english_life_title_key");
        initTitleBar(title);

        try {
            // Read as UTF-8 so non-ASCII translations come through intact.
            InputStreamReader reader = new InputStreamReader(getAssets().open("english_life.json"),
                    "UTF-8");
            EnglishLife englishLife = new EnglishLife();
            englishLife.populateData((Map) new JSONParser().parse(reader));
            reader.close();
            for (EnglishLifeBean category : englishLife.english_life) {
                // Every matching category is added, so two categories with the same title show
                // their phrases one after the other.
                if (TextUtils.equals(category.title, title)) {
                    phrases.addAll(category.content);
                }
            }
        } catch (Exception e) {
            LogUtil.error("trans english", "english life exception = " + e.getMessage());
        }

        BounceExpandableListView listView = (BounceExpandableListView) findViewById(
                R.id.english_life_listview);
        listView.setAdapter(new PhraseAdapter());
    }

    class PhraseAdapter extends BaseExpandableListAdapter {

        @Override
        public int getGroupCount() {
            return phrases.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Each phrase has exactly one child, its translation.
            return 1;
        }

        @Override
        public HistoryBean getGroup(int groupPosition) {
            return phrases.get(groupPosition);
        }

        @Override
        public String getChild(int groupPosition, int childPosition) {
            // childPosition is ignored because there is only one child per group.
            return phrases.get(groupPosition).transTo;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                ViewGroup parent) {
            // The group row shows the English phrase from transFrom.
            return textRow(convertView, android.R.layout.simple_expandable_list_item_1,
                    getGroup(groupPosition).transFrom);
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                View convertView, ViewGroup parent) {
            return textRow(convertView, android.R.layout.simple_list_item_1,
                    getChild(groupPosition, childPosition));
        }

        /**
         * Both row layouts hold a TextView with id text1, so one helper serves groups and
         * children.
         */
        private View textRow(View convertView, int layout, String text) {
            View view = convertView != null ? convertView
                    : View.inflate(EnglishLifeListActivity.this, layout, null);
            ((TextView) view.findViewById(android.R.id.text1)).setText(text);
            return view;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Translation rows are plain text and do not react to taps.
            return false;
        }
    }
}
