/*
 * Lists English learning sites and opens the one tapped. Names come from the english_sites_name
 * resource array, one row each. A tap passes only the chosen name as the english_site_title_key
 * extra, so EnglishSitesDetailActivity gets no URL or type extra and resolves the address from the
 * matching English site arrays. Rows fade in one after another through a layout animation, and the
 * back button and back key both finish through ActivityHelper.
 */
package com.braretec.trans.english.site;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.LayoutAnimationController;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.braretec.trans.english.activity.BaseActivity;
import com.braretec.trans.english.swipe.SwipeMenuListView;
import com.braretec.trans.english.utils.ActivityHelper;
import com.braretec.tsfrans.englishq.R;

public class EnglishSitesListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Shared by the adapter and the click handler; a row's position in this array is both its
     * index and its item id.
     */
    private String[] siteNames;
    private SwipeMenuListView siteListView;
    private SitesAdapter adapter;
    private AlphaAnimation fadeAnimation;
    private LayoutAnimationController layoutAnimation;
    private ImageView goBackButton;
    public TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.english_site_list);
        // Names must be loaded before initViews, since the adapter reads siteNames.length as soon
        // as it is attached.
        loadSiteNames();
        initAnimation();
        initViews();
    }

    public void loadSiteNames() {
        siteNames = this.getResources().getStringArray(R.array.english_sites_name);
    }

    public void initAnimation() {
        final int animationDuration = 100;
        fadeAnimation = new AlphaAnimation(0.0f, 1.0f);
        fadeAnimation.setDuration(animationDuration);
        // A delay of 1.0 times the 100 ms duration staggers the rows top to bottom per
        // ORDER_NORMAL: the first fades in at 0 ms, the second at 100 ms and the third at 200 ms.
        layoutAnimation = new LayoutAnimationController(fadeAnimation, 1.0f);
        layoutAnimation.setOrder(LayoutAnimationController.ORDER_NORMAL);
    }

    public void initViews() {
        goBackButton = (ImageView) findViewById(R.id.trans_go_back);
        goBackButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.titlbar_title);
        titleView.setText("英语学习");
        siteListView = (SwipeMenuListView) findViewById(R.id.english_site_listview);
        adapter = new SitesAdapter();
        siteListView.setAdapter(adapter);
        // A fully transparent drawable hides the default pressed highlight on rows.
        siteListView.setSelector(new ColorDrawable(0));
        siteListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String val = siteNames[position];
                // Empty names are not opened, so a blank resource entry gives a row that does
                // nothing on tap.
                if (!TextUtils.isEmpty(val)) {
                    Intent intent = new Intent(EnglishSitesListActivity.this, EnglishSitesDetailActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("english_site_title_key", val);
                    EnglishSitesListActivity.this.startActivity(intent);
                    ActivityHelper.exitAnimation(EnglishSitesListActivity.this);
                }
            }
        });

        siteListView.setLayoutAnimation(layoutAnimation);
    }

    class SitesAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return siteNames.length;
        }

        @Override
        public Object getItem(int position) {
            return getSiteName(position);
        }

        public String getSiteName(int position) {
            return siteNames[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows reuse the ViewHolder stored in their tag, so findViewById runs only
            // when a row is first inflated; any failure is rethrown unchecked.
            View view = convertView;
            try {
                ViewHolder holder;
                if (convertView == null) {
                    view = View.inflate(getApplicationContext(),
                            R.layout.english_site_list_item, null);
                    holder = new ViewHolder(view);
                } else {
                    holder = (ViewHolder) view.getTag();
                }
                String name = getSiteName(position);
                holder.titleView.setText(name);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            return view;
        }

        class ViewHolder {
            TextView titleView;

            /**
             * Storing itself as the tag is what lets getView find the holder again on a recycled
             * view.
             */
            public ViewHolder(View view) {
                titleView = (TextView) view
                        .findViewById(R.id.english_site_title);
                view.setTag(this);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == goBackButton) {
            ActivityHelper.finishActivity(this);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and finishes the list instead of using default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ActivityHelper.finishActivity(this);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Runs on every pause, not only when the activity is finishing.
        releaseResources();
    }
}
