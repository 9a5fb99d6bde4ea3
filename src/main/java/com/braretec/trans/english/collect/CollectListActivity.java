/*
 * Shows the collected translations as a swipeable list whose rows fade in one after another. The
 * adapter keeps no copy of the data: every count and row is read from TransManager's collect list
 * on each call. So after a swipe delete, a clear from the title-bar dialog or a new intent,
 * notifyDataSetChanged alone is enough to redraw. Each row can speak, copy or evaluate its
 * translation, using speak state and playback methods inherited from BaseActivity; onPause stops
 * any playback.
 */
package com.braretec.trans.english.collect;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.LayoutAnimationController;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.braretec.trans.english.activity.BaseActivity;
import com.braretec.trans.english.bean.CollectBean;
import com.braretec.trans.english.control.ClearCallback;
import com.braretec.trans.english.control.TransManager;
import com.braretec.trans.english.control.ClearDialogHelper;
import com.braretec.trans.english.swipe.SwipeMenu;
import com.braretec.trans.english.swipe.SwipeMenuCreator;
import com.braretec.trans.english.swipe.SwipeMenuItem;
import com.braretec.trans.english.swipe.SwipeMenuListView;
import com.braretec.trans.english.utils.ActivityHelper;
import com.braretec.tsfrans.englishq.R;

public class CollectListActivity extends BaseActivity implements View.OnClickListener {

	private ImageView goBackButton;
	private ImageView cleanButton;
	private SwipeMenuListView listView;
	private CollectAdapter adapter;
	private LayoutAnimationController layoutAnimation;
	private AlphaAnimation fadeAnimation;

	public TextView titleView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trans_history_list);

		// Animations are built first because initViews hands layoutAnimation to the list; swapping
		// the two calls would pass null.
		initAnimations();
		initViews();
	}

	public void initAnimations() {
		fadeAnimation = new AlphaAnimation(0f, 1f);
		fadeAnimation.setDuration(180);

		// A delay of 1f means one full animation length between rows, so in ORDER_NORMAL row 0
		// fades in over 0–180 ms, row 1 over 180–360 ms, and so on down the list.
		layoutAnimation = new LayoutAnimationController(fadeAnimation, 1f);
		layoutAnimation.setOrder(LayoutAnimationController.ORDER_NORMAL);
	}

	public void initViews() {
		goBackButton = (ImageView) findViewById(R.id.trans_go_back);
		goBackButton.setOnClickListener(this);
		cleanButton = (ImageView) findViewById(R.id.titlebar_clean_button);
		cleanButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog performs the clear; the callback only asks the adapter to re-read the
				// now shorter list.
				ClearDialogHelper.getInstance().showClearCollectDialog(
						CollectListActivity.this, new ClearCallback() {
							@Override
							public void onCleared() {
								if (adapter != null) {
									adapter.notifyDataSetChanged();
								}
							}
						});
			}
		});
		titleView = (TextView) findViewById(R.id.titlbar_title);
		titleView.setText("收藏");

		listView = (SwipeMenuListView) findViewById(R.id.history_listView);
		adapter = new CollectAdapter();
		listView.setAdapter(adapter);
		listView.setLayoutAnimation(layoutAnimation);
		// A fully transparent selector hides the default press highlight on rows.
		listView.setSelector(new ColorDrawable(0));

		SwipeMenuCreator creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				// Exactly one menu item is added, so the click listener below only ever sees index
				// 0.
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						getApplicationContext());
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F,
						0x25)));
				// The width is given as 90 dp and converted to pixels for this screen's density.
				deleteItem.setWidth(ActivityHelper.dpToPx(CollectListActivity.this, 90));
				deleteItem.setIcon(R.drawable.trans_ic_delete);
				menu.addMenuItem(deleteItem);
			}
		};
		listView.setMenuCreator(creator);

		listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {

				switch (index) {
				case 0:
					// The position indexes TransManager's list directly, the same list the adapter
					// reads, so the removed entry is the row that was swiped; the redraw then
					// re-reads the shortened list.
					TransManager.getInstance(CollectListActivity.this)
							.removeCollectAt(position);
					adapter.notifyDataSetChanged();
					break;
				}
			}
		});

		listView.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {

			@Override
			public void onSwipeStart(int position) {
			}

			@Override
			public void onSwipeEnd(int position) {
			}
		});
	}

	@Override
	public void onClick(View view) {
		// Only the back arrow uses this listener; the clean button has its own.
		if (view == goBackButton) {
			ActivityHelper.finishActivity(this);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// The back key goes through ActivityHelper.finishActivity and returns true, which keeps the
		// default back handling from also running.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ActivityHelper.finishActivity(this);

			result = true;

		} else {
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Adapter with no data of its own; it indexes straight into TransManager's collect list, so
	 * its size and order match that list at each call.
	 */
	class CollectAdapter extends BaseAdapter {

		@Override
		public Object getItem(int position) {
			return getBean(position);
		}

		@Override
		public int getCount() {
			return TransManager.getInstance(CollectListActivity.this)
					.getCollectList().size();
		}

		public CollectBean getBean(int position) {
			return TransManager.getInstance(
					CollectListActivity.this).getCollectList().get(position);
		}

		@Override
		public long getItemId(int position) {
			// The id is just the position, so after a row above is removed, the same id names a
			// different entry.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			try {
				// Only fresh views are inflated. The ViewHolder constructor stores itself as the
				// view's tag, so the result of new needs no variable and recycled views reuse
				// their holder.
				if (view == null) {
					view = View.inflate(CollectListActivity.this
							.getApplicationContext(),
							R.layout.collect_list_item, null);
					new ViewHolder(view);
				}

				final ViewHolder holder = (ViewHolder) view.getTag();
				final CollectBean bean = getBean(position);
				holder.transFromView.setText(bean.transFrom);
				holder.transToView.setText(bean.transTo);

				// Listeners are rebound on every call because a recycled view may now show a
				// different bean; each captures this row's holder and bean.
				holder.respeakButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Only one row shows the pressed speak icon at a time: the row that was
						// speaking is reset first, then this row becomes the current one and swaps
						// its icon before speech starts.
						if (currentSpeakButton != null && currentSpeakPressedButton != null) {
							resetSpeakButtons(currentSpeakButton, currentSpeakPressedButton);
						}
						currentSpeakButton = holder.respeakButton;
						currentSpeakPressedButton = holder.respeakPressedButton;
						holder.respeakButton.setVisibility(View.GONE);
						holder.respeakPressedButton.setVisibility(View.VISIBLE);

						// The spoken text is what the to-view shows, which was just set from
						// bean.transTo; the bean's type is passed along with it.
						startSpeak(holder.respeakButton,
								holder.respeakPressedButton,
								holder.transToView.getText().toString(),
								bean.type);
					}
				});
				holder.respeakPressedButton
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Tapping the pressed icon stops the speech that tapping the
								// normal icon started.
								stopPlayback();
							}
						});
				holder.copyCollectButton
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								TransManager.copyToClipboard(
										CollectListActivity.this,
										bean.transTo, true);
							}
						});
				holder.evaluatorButton
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// The evaluator receives the translated text first and the source
								// text second.
								CollectListActivity.this.openEvaluator(CollectListActivity.this,
										bean.transTo, bean.transFrom, bean.type);
							}

						});

			} catch (Exception e) {
				// Any binding failure is rethrown unchecked, so it surfaces instead of a
				// half-bound row being returned.
				throw new RuntimeException(e);
			}

			return view;
		}

		class ViewHolder {
			TextView transFromView;
			TextView transToView;

			ImageView respeakButton;
			ImageView respeakPressedButton;
			ImageView copyCollectButton;

			Button evaluatorButton;

			public ViewHolder(View view) {
				transFromView = (TextView) view
						.findViewById(R.id.trans_content_from);
				transToView = (TextView) view
						.findViewById(R.id.trans_content_to);

				respeakButton = (ImageView) view
						.findViewById(R.id.respeak_button);
				respeakPressedButton = (ImageView) view
						.findViewById(R.id.respeak_pressed_button);

				copyCollectButton = (ImageView) view
						.findViewById(R.id.trans_copy_collect_button);

				evaluatorButton = (Button) view
						.findViewById(R.id.collect_evaluator_button);

				// Attaching itself as the tag is what lets getView recover the holder with getTag.
				view.setTag(this);
			}
		}

	}

	@Override
	protected void onPause() {
		super.onPause();

		// Playback stops whenever this screen is paused, so speech does not carry on behind
		// another screen.
		stopPlayback();
	}
}
