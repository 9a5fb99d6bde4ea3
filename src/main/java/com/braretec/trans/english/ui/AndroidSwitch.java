/*
 * A CompoundButton that draws a two-state switch from a thumb drawable over an on or off track
 * drawable, and lets the user tap or drag the thumb. Its shared state is mThumbPosition, the
 * thumb's offset from 0 to getThumbScrollRange. Dragging, the tap animation in performClick and
 * setChecked all write it. onDraw, drawableStateChanged and verifyDrawable read it to choose which
 * track is current. onMeasure records the drawable sizes before super measures, so
 * getCompoundPaddingRight can reserve room for the switch beside the text. onLayout then fixes the
 * switch rectangle that hitThumb and onDraw use, and a drag ends in stopDrag, which picks the new
 * state.
 */
package com.braretec.trans.english.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.widget.CompoundButton;

import com.braretec.tsfrans.englishq.R;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ValueAnimator;

/**
 * Switch 组件的兼容实现，绕过系统组件
 */
public class AndroidSwitch extends CompoundButton {

    private Context mContext;

    /**
     * Receives every event passed to onTouchEvent; stopDrag reads the fling speed from it, and a
     * touch that ends without a drag clears it.
     */
    private VelocityTracker mVelocityTracker = VelocityTracker.obtain();
    /**
     * Holds one of the three TOUCH_MODE values: DOWN after a press on the thumb, DRAGGING once the
     * finger passes the touch slop, and IDLE again after up or cancel.
     */
    private int mTouchMode;
    private int mTouchSlop;
    /**
     * The press point at first; while dragging, mTouchX is the last x at which the thumb actually
     * moved.
     */
    private float mTouchX;
    private float mTouchY;

    private final static int TOUCH_MODE_IDLE = 0;
    private final static int TOUCH_MODE_DOWN = 1;
    private final static int TOUCH_MODE_DRAGGING = 2;
    private int mMinFlingVelocity;

    private Drawable mThumbDrawable;
    private Drawable mTrackDrawableOn;
    private Drawable mTrackDrawableOff;

    private final Rect mTempRect = new Rect();

    private TextPaint mTextPaint;
    private ColorStateList mTextColors;
    private int mThumbWidth;
    private int mSwitchWidth;
    private int mSwitchHeight;

    /**
     * Merged into the drawable state by onCreateDrawableState whenever the switch is checked.
     */
    private static final int[] CHECKED_STATE_SET = {
        android.R.attr.state_checked
    };

    /**
     * The switch rectangle in view coordinates, fixed in onLayout and read by hitThumb and onDraw.
     */
    private int mSwitchLeft;
    private int mSwitchTop;
    private int mSwitchRight;
    private int mSwitchBottom;

    /**
     * Thumb offset in pixels from the left end of the track's inner area, kept between 0 and
     * getThumbScrollRange.
     */
    private float mThumbPosition;

    private int mSwitchPadding;
    private ValueAnimator mSwitchAnimator = null;

    public AndroidSwitch(Context context,
        AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;

        mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.density = getResources().getDisplayMetrics().density;

        TypedArray a = context.obtainStyledAttributes(
            attrs, R.styleable.AndroidSwitch, defStyle, 0);
        mThumbDrawable = a.getDrawable(R.styleable.AndroidSwitch_thumb);
        mTrackDrawableOn = a.getDrawable(R.styleable.AndroidSwitch_trackOn);
        mTrackDrawableOff = a.getDrawable(R.styleable.AndroidSwitch_trackOff);
        mSwitchPadding = a.getDimensionPixelSize(R.styleable.AndroidSwitch_switchPadding, 0);
        a.recycle();

        ViewConfiguration config = ViewConfiguration.get(context);
        mTouchSlop = config.getScaledTouchSlop();
        mMinFlingVelocity = config.getScaledMinimumFlingVelocity();

        // Refresh display with current params
        refreshDrawableState();
        // No measure has run yet, so the drawable sizes are still zero and the thumb position set
        // here is replaced in onLayout.
        setChecked(isChecked());
    }

    public AndroidSwitch(Context context) {
        this(context, null);
        mContext = context;
    }

    public AndroidSwitch(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.switchStyle);
        mContext = context;
    }

    /**
     * Takes the nearest typeface for the style and fakes any part it lacks. Example: BOLD_ITALIC
     * asked of a typeface that is only BOLD leaves need = ITALIC, so the text gets a -0.25 skew
     * but no fake bold.
     */
    public void setSwitchTypeface(Typeface tf, int style) {
        if (style > 0) {

            Typeface tf2;
            if (tf == null) {
                tf2 = Typeface.defaultFromStyle(style);
            }
            else {
                tf2 = Typeface.create(tf, style);
            }

            setSwitchTypeface(tf2);
            int typefaceStyle = tf2 != null ? tf2.getStyle() : 0;
            int need = style & ~typefaceStyle;
            mTextPaint.setFakeBoldText((need & Typeface.BOLD) != 0);
            mTextPaint.setTextSkewX((need & Typeface.ITALIC) != 0 ? -0.25f : 0);

        }
        else {

            mTextPaint.setFakeBoldText(false);
            mTextPaint.setTextSkewX(0);
            setSwitchTypeface(tf);

        }
    }

    public void setSwitchTypeface(Typeface tf) {
        // Relayout and redraw only when a different typeface object is passed.
        if (mTextPaint.getTypeface() != tf) {
            mTextPaint.setTypeface(tf);
            requestLayout();
            invalidate();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The track sizes come from whichever track is current for the thumb position, and they
        // are stored before super.onMeasure because TextView measuring calls
        // getCompoundPaddingRight, which adds mSwitchWidth. The height is then raised to at least
        // the track height.
        Drawable trackDrawable = getTargetCheckedState() ? mTrackDrawableOn : mTrackDrawableOff;
        int trackHeight = trackDrawable.getIntrinsicHeight();
        mThumbWidth = mThumbDrawable.getIntrinsicWidth();
        mSwitchWidth = trackDrawable.getIntrinsicWidth();
        mSwitchHeight = trackDrawable.getIntrinsicHeight();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (getMeasuredHeight() < trackHeight) {
            setMeasuredDimension(getMeasuredWidth(), trackHeight);
        }
    }

    /**
     * The box spans the switch height plus the touch slop above and below. Its left edge is the
     * thumb's left minus the slop; its right edge is the slop-shifted left plus the thumb width,
     * the thumb padding and the slop again. The bounds are strict.
     */
    private boolean hitThumb(float x, float y) {
        mThumbDrawable.getPadding(mTempRect);
        int top = this.mSwitchTop - this.mTouchSlop;
        int left = this.mSwitchLeft + (int) (this.mThumbPosition + 0.5f) - this.mTouchSlop;
        int right = left + this.mThumbWidth + this.mTempRect.left + this.mTempRect.right + this.mTouchSlop;
        int bottom = this.mSwitchBottom + this.mTouchSlop;
        return (x > left) && (x < right) && (y > top) && (y < bottom);
    }

    @Override
    @SuppressLint("NewApi")
    public boolean onTouchEvent(MotionEvent ev) {
        // Imitates View#onTouchEvent. Sort of.
        this.mVelocityTracker.addMovement(ev);

        // Both branches run the same state machine. Below Froyo the raw action is compared instead
        // of the masked one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO){
            // A press arms a drag only when the view is enabled and the press lands on the thumb.
            // Either way the event still reaches super at the end, so a tap can go on to
            // performClick.
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN: {
                    float x = ev.getX();
                    float y = ev.getY();
                    if ((isEnabled()) && (hitThumb(x, y))) {
                        this.mTouchMode = TOUCH_MODE_DOWN;
                        this.mTouchX = x;
                        this.mTouchY = y;
                    }
                    break;
                }

                case MotionEvent.ACTION_MOVE: {
                    switch (this.mTouchMode) {
                        case TOUCH_MODE_IDLE:
                            return super.onTouchEvent(ev);
                        case TOUCH_MODE_DOWN: {
                            float x = ev.getX();
                            float y = ev.getY();
                            // Movement beyond the slop on either axis starts the drag and
                            // re-anchors the touch point there, so the thumb does not jump by the
                            // slop distance.
                            if ((Math.abs(x - this.mTouchX) > this.mTouchSlop)
                                || (Math.abs(y - this.mTouchY) > this.mTouchSlop)) {
                                this.mTouchMode = TOUCH_MODE_DRAGGING;
                                // Keeps a scrolling parent from taking over the gesture once the
                                // thumb is being dragged.
                                getParent().requestDisallowInterceptTouchEvent(true);
                                this.mTouchX = x;
                                this.mTouchY = y;
                                return true;
                            }
                            return super.onTouchEvent(ev);
                        }
                        case TOUCH_MODE_DRAGGING: {
                            float x = ev.getX();
                            // The position is clamped to the scroll range. Example: position 10,
                            // finger moved 30 and range 32 give 32. At a clamped end mTouchX is
                            // left alone, so the thumb stays put until the finger comes back past
                            // that point.
                            float newPosition = Math.max(0.0f, Math.min(this.mThumbPosition + x - this.mTouchX,
                                getThumbScrollRange()));
                            if (newPosition != this.mThumbPosition) {
                                this.mThumbPosition = newPosition;
                                this.mTouchX = x;
                                invalidate();
                            }
                            return true;
                        }
                    }
                    return super.onTouchEvent(ev);
                }
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL: {
                    // Only a drag is settled here. A tap resets the mode and the tracker, then
                    // falls through to super, which handles the click.
                    if (this.mTouchMode == TOUCH_MODE_DRAGGING) {
                        stopDrag(ev);
                        return true;
                    }
                    this.mTouchMode = TOUCH_MODE_IDLE;
                    this.mVelocityTracker.clear();
                }
            }
        }else{
            switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                float x = ev.getX();
                float y = ev.getY();
                if ((isEnabled()) && (hitThumb(x, y))) {
                    this.mTouchMode = TOUCH_MODE_DOWN;
                    this.mTouchX = x;
                    this.mTouchY = y;
                }
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                switch (this.mTouchMode) {
                    case TOUCH_MODE_IDLE:
                        return super.onTouchEvent(ev);
                    case TOUCH_MODE_DOWN: {
                        float x = ev.getX();
                        float y = ev.getY();
                        if ((Math.abs(x - this.mTouchX) > this.mTouchSlop)
                            || (Math.abs(y - this.mTouchY) > this.mTouchSlop)) {
                            this.mTouchMode = TOUCH_MODE_DRAGGING;
                            getParent().requestDisallowInterceptTouchEvent(true);
                            this.mTouchX = x;
                            this.mTouchY = y;
                            return true;
                        }
                        return super.onTouchEvent(ev);
                    }
                    case TOUCH_MODE_DRAGGING: {
                        float x = ev.getX();
                        float newPosition = Math.max(0.0f, Math.min(this.mThumbPosition + x - this.mTouchX,
                            getThumbScrollRange()));
                        if (newPosition != this.mThumbPosition) {
                            this.mThumbPosition = newPosition;
                            this.mTouchX = x;
                            invalidate();
                        }
                        return true;
                    }
                }
                return super.onTouchEvent(ev);
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                if (this.mTouchMode == TOUCH_MODE_DRAGGING) {
                    stopDrag(ev);
                    return true;
                }
                this.mTouchMode = TOUCH_MODE_IDLE;
                this.mVelocityTracker.clear();
            }
        }
        }
        return super.onTouchEvent(ev);
    }

    private void cancelSuperTouch(MotionEvent ev) {
        // Sends super a copy of the event marked as cancel, so its pressed state ends without a
        // click. The copy is recycled.
        MotionEvent cancel = MotionEvent.obtain(ev);

        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.onTouchEvent(cancel);
        cancel.recycle();
    }

    private void stopDrag(MotionEvent ev) {
        this.mTouchMode = TOUCH_MODE_IDLE;
        // Only a lift on an enabled view commits; a cancel or a disabled view snaps the thumb back
        // to the current state.
        boolean commitChange = (ev.getAction() == MotionEvent.ACTION_UP) && (isEnabled());
        cancelSuperTouch(ev);
        if (commitChange) {
            // Velocity is computed in pixels per second.
            this.mVelocityTracker.computeCurrentVelocity(1000);
            float xvel = this.mVelocityTracker.getXVelocity();
            boolean newState;
            // A fast fling decides by direction, right for on. Otherwise the thumb's half decides:
            // with range 32, a position of 16 or more means on.
            if (Math.abs(xvel) > this.mMinFlingVelocity) {
                newState = xvel > 0.0F;
            }
            else {
                newState = getTargetCheckedState();
            }
            animateThumbToCheckedState(newState);
        }
        else {
            animateThumbToCheckedState(isChecked());
        }
    }

    /**
     * Sets the state at once; setChecked puts the thumb at the matching end with no frames in
     * between.
     */
    private void animateThumbToCheckedState(final boolean checked) {
        setChecked(checked);
    }

    private boolean getTargetCheckedState() {
        // Integer half of the range: for a range of 33, positions of 16 and above count as on.
        return this.mThumbPosition >= getThumbScrollRange() / 2;
    }

    @Override
    public boolean performClick() {
        // A click during a running animation is ignored and returns false. Otherwise the thumb
        // slides over 200 ms from where it is to the end opposite the current state.
        boolean started = false;
        if (mSwitchAnimator == null || !mSwitchAnimator.isRunning()) {
            float endPosition = isChecked() ? 0 : getThumbScrollRange();
            mSwitchAnimator = ValueAnimator.ofFloat(mThumbPosition, endPosition);
            mSwitchAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    mThumbPosition = ((Float)animation.getAnimatedValue()).floatValue();
                    invalidate();
                }
            });

            mSwitchAnimator.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The state flips only when the slide finishes. setChecked then sets the thumb
                    // to the same end the animation reached.
                    toggle();
                }

            });
            mSwitchAnimator.setDuration(200);
            mSwitchAnimator.start();
            started = true;
        }
        return started;
    }

    @Override
    public void setChecked(boolean checked) {
        // The thumb always jumps to the end that matches the new state, dropping any partial drag
        // position. It moves first, so the state refresh in super reaches the track now shown.
        this.mThumbPosition = checked ? getThumbScrollRange() : 0.0F;
        super.setChecked(checked);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
        int bottom) {
        int switchTop = 0;
        int switchBottom = 0;
        super.onLayout(changed, left, top, right, bottom);
        // The sizes are known by now, so the thumb is put at the end that matches the state.
        this.mThumbPosition = (isChecked() ? getThumbScrollRange() : 0);
        // Centre vertical and bottom are handled; anything else is top. Centre example: padding 4
        // and 4, height 40 and switch height 20 give top = (4 + 40 - 4) / 2 - 10 = 10.
        switch (Gravity.VERTICAL_GRAVITY_MASK & getGravity()) {
            default: {
                switchTop = getPaddingTop();
                switchBottom = switchTop + this.mSwitchHeight;
                break;
            }
            case Gravity.CENTER_VERTICAL: {
                switchTop = (getPaddingTop() + getHeight() - getPaddingBottom()) / 2 - this.mSwitchHeight
                    / 2;
                switchBottom = switchTop + this.mSwitchHeight;
                break;
            }
            case Gravity.BOTTOM: {
                switchBottom = getHeight() - getPaddingBottom();
                switchTop = switchBottom - this.mSwitchHeight;
            }
        }
        int switchLeft = 0;
        int switchRight = 0;
        // Centre horizontal centres the switch; anything else puts it at the right, in the room
        // getCompoundPaddingRight keeps beside the text.
        switch (Gravity.HORIZONTAL_GRAVITY_MASK & getGravity()) {
            default: {
                // With the default gravity the switch sits against the right padding, just like
                // RIGHT.
                switchRight = getWidth() - getPaddingRight();
                switchLeft = switchRight - this.mSwitchWidth;
                break;
            }
            case Gravity.RIGHT: {
                switchRight = getWidth() - getPaddingRight();
                switchLeft = switchRight - this.mSwitchWidth;
                break;
            }
            case Gravity.CENTER_HORIZONTAL:
                switchLeft = (getPaddingLeft() + getWidth() - getPaddingRight()) / 2 - this.mSwitchWidth / 2;
                switchRight = switchLeft + this.mSwitchWidth;
        }
        this.mSwitchLeft = switchLeft;
        this.mSwitchTop = switchTop;
        this.mSwitchRight = switchRight;
        this.mSwitchBottom = switchBottom;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int switchLeft = this.mSwitchLeft;
        int switchTop = this.mSwitchTop;
        int switchRight = this.mSwitchRight;
        int switchBottom = this.mSwitchBottom;
        Drawable trackDrawable = getTargetCheckedState() ? this.mTrackDrawableOn
            : this.mTrackDrawableOff;
        // The current track fills the switch rectangle.
        trackDrawable.setBounds(switchLeft, switchTop, switchRight, switchBottom);
        trackDrawable.draw(canvas);
        canvas.save();
        trackDrawable.getPadding(this.mTempRect);
        int innerLeft = switchLeft + this.mTempRect.left;
        // Clipping to the track's inner area, inside its padding, keeps the thumb from drawing
        // past it. The save and restore limit the clip to the thumb.
        canvas.clipRect(innerLeft, this.mSwitchTop, switchRight - this.mTempRect.right, switchBottom);
        this.mThumbDrawable.getPadding(this.mTempRect);
        int thumbPosition = (int) (this.mThumbPosition + 0.5F);
        // The thumb bounds extend past the thumb width by the thumb drawable's own padding on each
        // side, so that padding can overhang the track's inner area.
        int thumbLeft = innerLeft - this.mTempRect.left + thumbPosition;
        int thumbRight = innerLeft + thumbPosition + this.mThumbWidth + this.mTempRect.right;
        this.mThumbDrawable.setBounds(thumbLeft, switchTop, thumbRight, switchBottom);
        this.mThumbDrawable.draw(canvas);

        if (mTextColors != null) {
            mTextPaint.setColor(mTextColors.getColorForState(getDrawableState(),
                mTextColors.getDefaultColor()));
        }
        mTextPaint.drawableState = getDrawableState();

        canvas.restore();
    }

    @Override
    public int getCompoundPaddingRight() {
        // Reserves the switch width at the right, plus mSwitchPadding when there is text. Example:
        // super 8, width 60 and padding 12 give 80 with text and 68 without.
        int padding = super.getCompoundPaddingRight() + this.mSwitchWidth;
        if (!TextUtils.isEmpty(getText())) {
            padding += this.mSwitchPadding;
        }
        return padding;
    }

    private int getThumbScrollRange() {
        // Room the thumb can travel. Example: switch 60, thumb 24 and on-track padding 2 and 2
        // give 32. Only the on track's padding is used, whichever track is shown.
        int range = this.mSwitchWidth - this.mThumbWidth;
        if (this.mTrackDrawableOn != null) {
            this.mTrackDrawableOn.getPadding(this.mTempRect);
            range = range - this.mTempRect.left - this.mTempRect.right;
        }
        return range;
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // Asks for one extra slot so state_checked fits when it is merged.
        int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Only the thumb and the track current for the thumb position get the new state.
        int[] drawableState = getDrawableState();
        if (this.mThumbDrawable != null) {
            this.mThumbDrawable.setState(drawableState);
        }
        Drawable trackDrawable = getTargetCheckedState() ? this.mTrackDrawableOn
            : this.mTrackDrawableOff;
        if (trackDrawable != null) {
            trackDrawable.setState(drawableState);
        }
        invalidate();
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        Drawable trackDrawable = getTargetCheckedState() ? this.mTrackDrawableOn
            : this.mTrackDrawableOff;
        // The thumb and the current track are accepted so that their own invalidations redraw this
        // view.
        return (super.verifyDrawable(who)) || (who == this.mThumbDrawable)
            || (who == trackDrawable);
    }
  
}
