/*
 * Screen for translation history: a swipe-menu list backed by HistoryAdapter, which asks
 * TransManager for the history list on each call instead of keeping a copy. Every change, whether
 * a swipe delete or the clear dialog, goes through TransManager or ClearDialogHelper and is
 * followed by notifyDataSetChanged, so the list redraws from the current history. Each row can
 * speak its translation, stop playback and copy the translation to the clipboard.
 */
package com.braretec.trans.english.history;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.braretec.trans.english.activity.BaseActivity;
import com.braretec.trans.english.bean.HistoryBean;
import com.braretec.trans.english.control.ClearCallback;
import com.braretec.trans.english.control.ClearDialogHelper;
import com.braretec.trans.english.control.TransManager;
import com.braretec.trans.english.swipe.SwipeMenu;
import com.braretec.trans.english.swipe.SwipeMenuCreator;
import com.braretec.trans.english.swipe.SwipeMenuItem;
import com.braretec.trans.english.swipe.SwipeMenuListView;
import com.braretec.trans.english.utils.ActivityHelper;
import com.braretec.tsfrans.englishq.R;

/**
 * Screen listing past translations, newest first: read aloud, copy, swipe a row left to delete
 * it, or clear them all. The adapter reads TransManager's history list on every call.
 */
public class HistoryListActivity extends BaseActivity {

	private HistoryAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trans_history_list);
		initTitleBar(getString(R.string.history_title));

		// The clear dialog does the clearing; this screen only redraws afterwards.
		findViewById(R.id.titlebar_clean_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ClearDialogHelper.getInstance().showClearHistoryDialog(HistoryListActivity.this,
						new ClearCallback() {
							@Override
							public void onCleared() {
								// The adapter keeps no data, so a redraw is enough to show the
								// emptied list.
								adapter.notifyDataSetChanged();
							}
						});
			}
		});

		SwipeMenuListView listView = (SwipeMenuListView) findViewById(R.id.history_listView);
		adapter = new HistoryAdapter();
		listView.setAdapter(adapter);
		// A fully transparent selector hides the default highlight when a row is pressed.
		listView.setSelector(new ColorDrawable(0));
		// Every row gets the same one-item menu, so the menu index passed to the click listener is
		// 0.
		listView.setMenuCreator(new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 63, 0x25)));
				// 90 dp turned into pixels for the screen density, e.g. 270 px at density 3.
				deleteItem.setWidth(ActivityHelper.dpToPx(HistoryListActivity.this, 90));
				deleteItem.setIcon(R.drawable.trans_ic_delete);
				menu.addMenuItem(deleteItem);
			}
		});
		listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				// The swiped position equals the index in TransManager's history list, because the
				// adapter reads that list directly.
				TransManager.getInstance(HistoryListActivity.this).removeHistoryAt(position);
				adapter.notifyDataSetChanged();
			}
		});
	}

	class HistoryAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Read on every call so the count and the items come from the same current list.
			return TransManager.getInstance(HistoryListActivity.this).getHistoryList().size();
		}

		@Override
		public HistoryBean getItem(int position) {
			return TransManager.getInstance(HistoryListActivity.this).getHistoryList().get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			if (view == null) {
				// History rows use the favourites row without its evaluator button.
				view = View.inflate(HistoryListActivity.this, R.layout.collect_list_item, null);
				view.findViewById(R.id.collect_evaluator_button).setVisibility(View.GONE);
			}
			// final so the click listeners below act on this row's entry.
			final HistoryBean bean = getItem(position);
			((TextView) view.findViewById(R.id.trans_content_from)).setText(bean.transFrom);
			((TextView) view.findViewById(R.id.trans_content_to)).setText(bean.transTo);
			final ImageView respeakButton = (ImageView) view.findViewById(R.id.respeak_button);
			final ImageView respeakPressedButton = (ImageView) view
					.findViewById(R.id.respeak_pressed_button);
			// Listeners are set on every bind, because a recycled row would otherwise act on the
			// entry of its earlier position.
			respeakButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Speaks the translated text, passing the row's stored type as the language
					// argument.
					startSpeak(respeakButton, respeakPressedButton, bean.transTo, bean.type);
				}
			});
			respeakPressedButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					stopPlayback();
				}
			});
			view.findViewById(R.id.trans_copy_collect_button).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							TransManager.copyToClipboard(HistoryListActivity.this, bean.transTo,
									true);
						}
					});
			return view;
		}
	}
}
