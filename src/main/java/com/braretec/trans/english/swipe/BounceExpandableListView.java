/*
 * An ExpandableListView that, once the list shows its first or last item and a drag goes far
 * enough, moves its own layout along with the finger and slides back when the finger lifts.
 * onInterceptTouchEvent records where the drag starts and feeds a GestureDetector. onTouchEvent
 * passes events to commonOnTouch, which saves the original bounds in mRect before the first shift
 * and restores them in resetPosition. A registered Callback is invoked when a downward step leaves
 * the view's top below half its height. All bounce handling is skipped when
 * CommonLib.isLowVersion() returns true.
 */
package com.braretec.trans.english.swipe;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ExpandableListView;

import com.braretec.trans.english.utils.CommonLib;

public class BounceExpandableListView extends ExpandableListView {
    /**
     * Base duration in milliseconds for getAnimatorTime; mAnimatorDiff is the step that diff is
     * divided by.
     */
    private static final int mAnimatorTime = 400;
    private static final int mAnimatorDiff = 20;
    private static final int SCROLL_VELOCITY = 3000;

    /**
     * Y of the last ACTION_DOWN seen in onInterceptTouchEvent; commonOnTouch and onScroll measure
     * drag distance from it.
     */
    private float mStartY;
    private View mBounceView;
    /**
     * Layout bounds before the first shift of a drag; empty means the view is not displaced.
     */
    private Rect mRect = new Rect();
    private float mBounceY;
    private boolean isCalled;
    /**
     * Y of the previous move event, so each move shifts the view only by its own step.
     */
    private int y;
    private Callback mCallback;

    /**
     * True until tracking starts, so the first move past the threshold gets a zero step instead of
     * jumping by the whole distance.
     */
    private boolean isFirst = true;
    private boolean isBounceing = false;

    private GestureDetector mGestureDetector;

    public BounceExpandableListView(Context context) {
        super(context);
    }

    public BounceExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BounceExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        MyOnGestureListener listener = new MyOnGestureListener();
        mGestureDetector = new GestureDetector(getContext(), listener);
        // The list moves itself by default; setBounceView only replaces a null view, so it has no
        // effect after this runs.
        mBounceView = this;
        setOverScrollMode(OVER_SCROLL_NEVER);
        super.onFinishInflate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = false;
        // If bounce handling or the superclass throws, the exception is swallowed and the event
        // reports unhandled.
        try {
            if (null != mBounceView && isBounceAction())
                commonOnTouch(ev);
            handled = super.onTouchEvent(ev);
        } catch (Exception e) {
        }
        return handled;
    }

    private void commonOnTouch(MotionEvent ev) {
        int action = ev.getAction();
        int currentY = (int) ev.getY();
        // Absolute distance from the down point; isMoving only reacts once it exceeds 150 px.
        float dy = ev.getY() - mStartY;
        dy = Math.abs(dy);
        switch (action) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Restore whenever bounds were saved, meaning the view was shifted.
                if (!mRect.isEmpty()) {
                    resetPosition();
                }
                isBounceing = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (isMoving(dy)) {
                    // Per-event step, e.g. a move from y 500 to 530 gives 30, and the view shifts
                    // 30*2/3 = 20 px.
                    int tempY = currentY - y;
                    if (!isFirst)
                        y = currentY;
                    else {
                        tempY = 0;
                        isFirst = false;
                        y = currentY;
                    }
                    if (isBounceNeedMove()) {
                        isBounceing = true;
                        if (mRect.isEmpty())
                            mRect.set(mBounceView.getLeft(), mBounceView.getTop(),
                                    mBounceView.getRight(), mBounceView.getBottom());
                        // Integer division damps the shift to two thirds; a 1 px step moves
                        // nothing.
                        mBounceView.layout(mBounceView.getLeft(), mBounceView.getTop() + tempY * 2 / 3,
                                mBounceView.getRight(), mBounceView.getBottom() + tempY * 2 / 3);
                        if (shouldCallBack(tempY) && null != mCallback && !isCalled) {
                            isCalled = true;
                            // The position is restored before notifying, so the callback sees the
                            // original layout.
                            resetPosition();
                            mCallback.callback();
                        }
                    }
                } else {
                    // Back inside the threshold, so the next crossing starts with a zero step
                    // again.
                    isFirst = true;
                }
                break;
        }
    }

    private void scrollTopAnimation() {
        int diff = getAnimatorDiff();
        int time = getAnimatorTime(diff);
        TranslateAnimation ta = new TranslateAnimation(0, 0, diff, 0);
        ta.setDuration(time);
        ta.setInterpolator(getContext(), android.R.anim.decelerate_interpolator);
        ta.setFillBefore(true);
        mBounceView.startAnimation(ta);
    }

    private void scrollBottomAnimation() {
        int diff = getAnimatorDiff();
        int time = getAnimatorTime(diff);
        TranslateAnimation ta = new TranslateAnimation(0, 0, -diff, 0);
        ta.setDuration(time);
        ta.setInterpolator(getContext(), android.R.anim.decelerate_interpolator);
        ta.setFillAfter(true);
        mBounceView.startAnimation(ta);
    }

    private boolean isMoving(float dy) {
        return Math.abs(dy) > 150;
    }

    private boolean shouldCallBack(int dy) {
        return (dy > 0 && mBounceView.getTop() > getHeight() / 2);
    }

    private void resetPosition() {
        // Layout snaps back at once below, while the animation starts at the old offset and slides
        // to zero, e.g. top 120 and mRect.top 0 animate from 120 to 0 over 200 ms.
        TranslateAnimation mTranslateAnimation = new TranslateAnimation(0, 0,
                mBounceView.getTop() - mRect.top, 0);
        mTranslateAnimation.setDuration(200);
        mTranslateAnimation.setFillAfter(true);
        mTranslateAnimation.setInterpolator(getContext(), android.R.anim.decelerate_interpolator);
        mBounceView.startAnimation(mTranslateAnimation);
        mBounceView.layout(mRect.left, mRect.top, mRect.right, mRect.bottom);
        mRect.setEmpty();
        mBounceY = 0.0F;
        isFirst = true;
        isCalled = false;
    }

    public boolean isBounceNeedMove() {
        // Either end being visible allows a shift; a list whose items all fit satisfies both.
        return (getLastVisiblePosition() == getCount() - 1
                || getFirstVisiblePosition() == 0);
    }

    public void setCallBack(Callback call) {
        mCallback = call;
    }

    public void setBounceView(View bounceView) {
        if (mBounceView == null) {
            mBounceView = bounceView;
        }
    }

    private int getAnimatorDiff() {
        return 80;
    }

    /**
     * Worked values: diff 80 gives mul 4 and 500 ms, diff 20 gives 400 ms, and diff 40 falls to
     * default, 2*200 = 400 ms.
     */
    private int getAnimatorTime(int diff) {
        int time = mAnimatorTime;
        int mul = diff / mAnimatorDiff;

        switch (mul) {
            case 1:
                time = mAnimatorTime;
                break;
            case 4:
                time = mAnimatorTime + 100;
                break;
            default:
                time = mul * 200;
                break;
        }

        return time;
    }

    public boolean isBounceState() {
        return this.isBounceing;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (isBounceAction()) {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                mStartY = ev.getY();
            }
            // onScroll returning true makes the list take over the gesture, so the rest of the
            // stream comes to onTouchEvent instead of the children.
            if (mGestureDetector.onTouchEvent(ev)) {
                return true;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * distance moving callback
     */
    interface Callback {
        void callback();
    }

    /**
     * Check system version for bounce effect
     */
    public boolean isBounceAction() {
        return !CommonLib.isLowVersion();
    }

    /**
     * distance x & y callback
     */
    class MyOnGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                float distanceY) {
            float dy = e2.getY() - mStartY;
            mBounceY = Math.abs(dy);
            // Scrolls are claimed only while the moved view's measured height fits within this
            // list's height.
            return mBounceView.getMeasuredHeight() <= getHeight();
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {
            return super.onFling(e1, e2, velocityX, velocityY);
        }
    }

}
