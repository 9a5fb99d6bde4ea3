/*
 * Adds swipe-to-reveal menus to a ListView. setAdapter wraps the caller's adapter in MenuAdapter.
 * While a creator is set, MenuAdapter places each row inside a SwipeRow, which holds the row's
 * content plus a LinearLayout of buttons laid out past the right edge. dispatchTouchEvent drags
 * one row at a time by scrolling it horizontally, and on release snaps it fully open or closed.
 * downX, downY, startScroll, swiping, touchPosition and touchRow carry the gesture from
 * ACTION_DOWN through to ACTION_UP. Tapping a button reports the row's bound position and the
 * button's index, then closes the row.
 */
package com.braretec.trans.english.swipe;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView whose rows open a menu when swiped left. With a SwipeMenuCreator set, each row gets
 * the menu the creator fills; tapping an item calls the OnMenuItemClickListener with the row and
 * the item's index. Without a creator it is a plain list.
 */
public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        void onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    public interface OnSwipeListener {
        void onSwipeStart(int position);

        void onSwipeEnd(int position);
    }

    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener onMenuItemClickListener;
    private OnSwipeListener onSwipeListener;

    /**
     * Minimum travel in pixels before a move can become a swipe. It is read once from the system
     * configuration, scaled for the screen density.
     */
    private final int touchSlop;
    private float downX;
    private float downY;
    private int startScroll;
    private boolean swiping;
    /**
     * Adapter position under the finger at ACTION_DOWN. It is -1 (INVALID_POSITION) when the touch
     * misses every row.
     */
    private int touchPosition;
    /**
     * The row dragged by the current gesture, or the last row touched. It is kept after the
     * gesture ends, so the next touch on a different row can close it.
     */
    private SwipeRow touchRow;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.onMenuItemClickListener = listener;
    }

    public void setOnSwipeListener(OnSwipeListener listener) {
        this.onSwipeListener = listener;
    }

    /**
     * The adapter is wrapped, so a creator set after setAdapter still gives the rows their menus.
     */
    @Override
    public void setAdapter(ListAdapter adapter) {
        // Null passes straight through. Any other adapter is wrapped even with no creator set,
        // because MenuAdapter checks menuCreator on every getView.
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // With no creator, nothing is tracked and ListView handles every touch as usual.
        if (menuCreator == null) {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            downX = ev.getX();
            downY = ev.getY();
            swiping = false;
            touchPosition = pointToPosition((int) downX, (int) downY);
            // Subtracting the first visible position turns the adapter position into a child
            // index. On a miss the index is negative, getChildAt returns null, and row is null.
            View child = getChildAt(touchPosition - getFirstVisiblePosition());
            SwipeRow row = child instanceof SwipeRow ? (SwipeRow) child : null;
            // Only one row stays open: touching another one closes it.
            if (touchRow != null && touchRow != row) {
                touchRow.scrollTo(0, 0);
            }
            touchRow = row;
            // Starting from the row's current scroll lets a drag on an already open row continue
            // from where it is.
            startScroll = row == null ? 0 : row.getScrollX();
            break;
        case MotionEvent.ACTION_MOVE:
            // dx is positive when the finger moves left, which is the direction that opens the
            // menu.
            float dx = downX - ev.getX();
            // A swipe starts at most once per gesture, and only when horizontal travel beats both
            // the slop and the vertical travel. With slop 16: dx 20 and dy 5 starts a swipe, while
            // dx 20 and dy 25 leaves the gesture to the list's vertical scroll.
            if (!swiping && touchRow != null && Math.abs(dx) > touchSlop
                    && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                // The row takes over the gesture: the views under the finger get a cancel, so no
                // click or scroll follows.
                swiping = true;
                MotionEvent cancel = MotionEvent.obtain(ev);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.dispatchTouchEvent(cancel);
                cancel.recycle();
                if (onSwipeListener != null) {
                    onSwipeListener.onSwipeStart(touchPosition);
                }
            }
            if (swiping) {
                // The scroll is clamped to the range 0 to menuWidth. With a 300 px menu,
                // startScroll 0 and dx 350 give 300; dragging right from closed gives 0.
                int scroll = (int) Math.max(0, Math.min(touchRow.menuWidth(), startScroll + dx));
                touchRow.scrollTo(scroll, 0);
                // Consuming the event keeps ListView from seeing the rest of the swipe.
                return true;
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (swiping) {
                // Past half the menu's width the row snaps open, else it closes.
                boolean open = touchRow.getScrollX() * 2 > touchRow.menuWidth();
                touchRow.scrollTo(open ? touchRow.menuWidth() : 0, 0);
                swiping = false;
                if (onSwipeListener != null) {
                    onSwipeListener.onSwipeEnd(touchPosition);
                }
                // Consuming the release keeps ListView from turning it into an item click.
                return true;
            }
            break;
        }
        // Taps, vertical scrolls and gestures that never became swipes reach ListView unchanged.
        // This includes taps on an open row's menu buttons.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Puts each row of the wrapped adapter into a SwipeRow while a creator is set.
     */
    private class MenuAdapter extends BaseAdapter {

        private final ListAdapter adapter;

        MenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
            // The ListView observes only MenuAdapter, so the wrapped adapter's changes must be
            // forwarded for the list to refresh.
            adapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (menuCreator == null) {
                return adapter.getView(position, convertView, parent);
            }
            // Recycled views are SwipeRows only if a creator was set when they were built. Their
            // inner content is what gets offered back to the wrapped adapter for reuse.
            SwipeRow row = convertView instanceof SwipeRow ? (SwipeRow) convertView : null;
            View content = adapter.getView(position, row == null ? null : row.content, parent);
            // A new SwipeRow, with a fresh menu from the creator, is built whenever there is no
            // recycled row or the wrapped adapter returned a different view than the recycled
            // content.
            if (row == null || row.content != content) {
                SwipeMenu menu = new SwipeMenu(getContext());
                menuCreator.create(menu);
                row = new SwipeRow(content, menu);
            }
            // Set on every bind because a recycled row moves between positions, and the click
            // listeners read this field.
            row.position = position;
            // Each bound row starts closed, even if it was recycled while open.
            row.scrollTo(0, 0);
            return row;
        }
    }

    /**
     * A row's content with its menu laid out just past the right edge; scrolling the row shows
     * the menu.
     */
    private class SwipeRow extends ViewGroup {

        final View content;
        final LinearLayout menuView;
        int position;

        SwipeRow(View content, final SwipeMenu menu) {
            super(SwipeMenuListView.this.getContext());
            this.content = content;
            setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT));
            addView(content);
            menuView = new LinearLayout(getContext());
            for (int i = 0; i < menu.getMenuItems().size(); i++) {
                SwipeMenuItem item = menu.getMenuItems().get(i);
                ImageView itemView = new ImageView(getContext());
                itemView.setBackground(item.getBackground());
                itemView.setImageResource(item.getIcon());
                itemView.setScaleType(ImageView.ScaleType.CENTER);
                // index is the button's place in the creator's order, and it is the value the
                // listener receives.
                final int index = i;
                itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onMenuItemClickListener != null) {
                            onMenuItemClickListener.onMenuItemClick(position, menu, index);
                        }
                        // This is the row's own scrollTo, so it closes the row after the click.
                        scrollTo(0, 0);
                    }
                });
                // Each button gets its item's width and fills the row's height.
                menuView.addView(itemView, new LinearLayout.LayoutParams(item.getWidth(),
                        LayoutParams.MATCH_PARENT));
            }
            addView(menuView);
        }

        /**
         * Valid only after a measure pass. Before that it is 0, which clamps any drag to the
         * closed position.
         */
        int menuWidth() {
            return menuView.getMeasuredWidth();
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The content gets the list's width spec and an unbounded height. Its measured height
            // then fixes the menu's height exactly, while the menu takes the natural width of its
            // buttons.
            content.measure(widthMeasureSpec,
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int height = content.getMeasuredHeight();
            menuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            // The row's own width leaves the menu out, so the menu stays off-screen until the row
            // scrolls.
            setMeasuredDimension(content.getMeasuredWidth(), height);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            content.layout(0, 0, r - l, b - t);
            // The menu spans from the right edge to the right edge plus its width. A scroll of
            // menuWidth therefore shows the whole menu.
            menuView.layout(r - l, 0, r - l + menuView.getMeasuredWidth(), b - t);
        }
    }
}
