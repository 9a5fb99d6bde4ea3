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
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.widget.CompoundButton;

import com.braretec.trans.english.StyleableIds;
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
     * One tracker is reused for every gesture. It is cleared when a gesture ends without a drag.
     */
    private VelocityTracker mVelocityTracker = VelocityTracker.obtain();
    private int mTouchMode;
    private int mTouchSlop;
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

    private static final int[] CHECKED_STATE_SET = {
        android.R.attr.state_checked
    };

    private int mSwitchLeft;
    private int mSwitchTop;
    private int mSwitchRight;
    private int mSwitchBottom;

    private float mThumbPosition;

    private int mSwitchPadding;
    private ValueAnimator mSwitchAnimator = null;

    public AndroidSwitch(Context paramContext,
        AttributeSet paramAttributeSet, int paramInt) {
        super(paramContext, paramAttributeSet, paramInt);
        mContext = paramContext;

        mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.density = getResources().getDisplayMetrics().density;

        // Attributes are read by index into StyleableIds.SwitchStyleable.Switch: 0 is the thumb, 1
        // the on track, 2 the off track and 4 the padding. Reordering that array changes what each
        // call gets.
        TypedArray a = paramContext.obtainStyledAttributes(
            paramAttributeSet, StyleableIds.SwitchStyleable.Switch, paramInt, 0);
        mThumbDrawable = a.getDrawable(0);
        mTrackDrawableOn = a.getDrawable(1);
        mTrackDrawableOff = a.getDrawable(2);
        mSwitchPadding = a.getDimensionPixelSize(4, 0);
        a.recycle();

        ViewConfiguration localViewConfiguration = ViewConfiguration.get(paramContext);
        mTouchSlop = localViewConfiguration.getScaledTouchSlop();
        mMinFlingVelocity = localViewConfiguration.getScaledMinimumFlingVelocity();

        // Refresh display with current params
        refreshDrawableState();
        // Sizes are still zero here, so this thumb position is provisional. onLayout sets it again
        // from the checked state.
        setChecked(isChecked());
    }

    public AndroidSwitch(Context paramContext) {
        this(paramContext, null);
        mContext = paramContext;
    }

    public AndroidSwitch(Context paramContext, AttributeSet paramAttributeSet) {
        this(paramContext, paramAttributeSet, R.attr.switchStyle);
        mContext = paramContext;
    }

    /**
     * Fakes the bold and italic that the resolved typeface lacks. For example, asking for
     * BOLD_ITALIC from a face that has only ITALIC gives need = BOLD, so fake bold is on and the
     * skew stays 0.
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

    /**
     * Layout is requested only when the typeface object actually changes.
     */
    public void setSwitchTypeface(Typeface tf) {
        if (mTextPaint.getTypeface() != tf) {
            mTextPaint.setTypeface(tf);
            requestLayout();
            invalidate();
        }
    }

    @Override
    public void onMeasure(int paramInt1, int paramInt2) {
        // The thumb and both tracks must be set, or this throws. The sizes cached here feed
        // layout, drawing and the scroll range.
        Drawable localDrawable = getTargetCheckedState() ? mTrackDrawableOn : mTrackDrawableOff;
        int i = localDrawable.getIntrinsicHeight();
        mThumbWidth = mThumbDrawable.getIntrinsicWidth();
        mSwitchWidth = localDrawable.getIntrinsicWidth();
        mSwitchHeight = localDrawable.getIntrinsicHeight();
        super.onMeasure(paramInt1, paramInt2);
        // The view never measures shorter than the track's own height.
        if (getMeasuredHeight() < i) {
            setMeasuredDimension(getMeasuredWidth(), i);
        }
    }

    /**
     * True when the point lies inside the thumb's hit box. The top, bottom and left edges are
     * widened by the touch slop. The right edge ends at the thumb plus its padding, because the
     * slop added there cancels the one taken off the left. Example: switch left 10, thumb at 20,
     * slop 8, thumb width 30 and padding 2+2 give x from 22 to 56, exclusive.
     */
    private boolean hitThumb(float paramFloat1, float paramFloat2) {
        mThumbDrawable.getPadding(mTempRect);
        int i = this.mSwitchTop - this.mTouchSlop;
        int j = this.mSwitchLeft + (int) (this.mThumbPosition + 0.5f) - this.mTouchSlop;
        int k = j + this.mThumbWidth + this.mTempRect.left + this.mTempRect.right + this.mTouchSlop;
        int m = this.mSwitchBottom + this.mTouchSlop;
        return (paramFloat1 > j) && (paramFloat1 < k) && (paramFloat2 > i) && (paramFloat2 < m);
    }

    @Override
    @SuppressLint("NewApi")
    public boolean onTouchEvent(MotionEvent paramMotionEvent) {
        // Imitates View#onTouchEvent. Sort of.
        this.mVelocityTracker.addMovement(paramMotionEvent);

        // Both branches run the same state machine. Below API 8 the raw action is compared instead
        // of the masked one.
        if (Build.VERSION.SDK_INT >= 8){
            switch (paramMotionEvent.getActionMasked()) {
                // A down arms a drag only when the view is enabled and the touch is on the thumb.
                // It still falls through to super, so pressed state and clicks work.
                case MotionEvent.ACTION_DOWN: {
                    float f1 = paramMotionEvent.getX();
                    float f2 = paramMotionEvent.getY();
                    if ((isEnabled()) && (hitThumb(f1, f2))) {
                        this.mTouchMode = TOUCH_MODE_DOWN;
                        this.mTouchX = f1;
                        this.mTouchY = f2;
                    }
                    break;
                }

                case MotionEvent.ACTION_MOVE: {
                    switch (this.mTouchMode) {
                        case TOUCH_MODE_IDLE:
                            return super.onTouchEvent(paramMotionEvent);
                        case TOUCH_MODE_DOWN: {
                            float f3 = paramMotionEvent.getX();
                            float f4 = paramMotionEvent.getY();
                            // Passing the slop on either axis starts a drag. The parent is then
                            // told not to take over the gesture.
                            if ((Math.abs(f3 - this.mTouchX) > this.mTouchSlop)
                                || (Math.abs(f4 - this.mTouchY) > this.mTouchSlop)) {
                                this.mTouchMode = TOUCH_MODE_DRAGGING;
                                getParent().requestDisallowInterceptTouchEvent(true);
                                this.mTouchX = f3;
                                this.mTouchY = f4;
                                return true;
                            }
                            return super.onTouchEvent(paramMotionEvent);
                        }
                        case TOUCH_MODE_DRAGGING: {
                            float f5 = paramMotionEvent.getX();
                            // The thumb follows the finger, clamped to the range 0 to the scroll
                            // range. mTouchX moves only when the thumb does, so after the thumb
                            // hits an end the finger must come back to that point before the thumb
                            // moves again.
                            float f6 = Math.max(0.0f, Math.min(this.mThumbPosition + f5 - this.mTouchX,
                                getThumbScrollRange()));
                            if (f6 != this.mThumbPosition) {
                                this.mThumbPosition = f6;
                                this.mTouchX = f5;
                                invalidate();
                            }
                            return true;
                        }
                    }
                    return super.onTouchEvent(paramMotionEvent);
                }
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL: {
                    // A finished drag is handled here and never reaches super. Any other up or
                    // cancel resets to idle and falls through to super, which may click.
                    if (this.mTouchMode == TOUCH_MODE_DRAGGING) {
                        stopDrag(paramMotionEvent);
                        return true;
                    }
                    this.mTouchMode = TOUCH_MODE_IDLE;
                    this.mVelocityTracker.clear();
                }
            }
        }else{
            switch (paramMotionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                float f1 = paramMotionEvent.getX();
                float f2 = paramMotionEvent.getY();
                if ((isEnabled()) && (hitThumb(f1, f2))) {
                    this.mTouchMode = TOUCH_MODE_DOWN;
                    this.mTouchX = f1;
                    this.mTouchY = f2;
                }
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                switch (this.mTouchMode) {
                    case TOUCH_MODE_IDLE:
                        return super.onTouchEvent(paramMotionEvent);
                    case TOUCH_MODE_DOWN: {
                        float f3 = paramMotionEvent.getX();
                        float f4 = paramMotionEvent.getY();
                        if ((Math.abs(f3 - this.mTouchX) > this.mTouchSlop)
                            || (Math.abs(f4 - this.mTouchY) > this.mTouchSlop)) {
                            this.mTouchMode = TOUCH_MODE_DRAGGING;
                            getParent().requestDisallowInterceptTouchEvent(true);
                            this.mTouchX = f3;
                            this.mTouchY = f4;
                            return true;
                        }
                        return super.onTouchEvent(paramMotionEvent);
                    }
                    case TOUCH_MODE_DRAGGING: {
                        float f5 = paramMotionEvent.getX();
                        float f6 = Math.max(0.0f, Math.min(this.mThumbPosition + f5 - this.mTouchX,
                            getThumbScrollRange()));
                        if (f6 != this.mThumbPosition) {
                            this.mThumbPosition = f6;
                            this.mTouchX = f5;
                            invalidate();
                        }
                        return true;
                    }
                }
                return super.onTouchEvent(paramMotionEvent);
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                if (this.mTouchMode == TOUCH_MODE_DRAGGING) {
                    stopDrag(paramMotionEvent);
                    return true;
                }
                this.mTouchMode = TOUCH_MODE_IDLE;
                this.mVelocityTracker.clear();
            }
        }
        }
        return super.onTouchEvent(paramMotionEvent);
    }

    /**
     * Sends super a cancelled copy so its pending press does not turn the drag's release into a
     * click. The copy is recycled; the original event stays with the caller.
     */
    private void cancelSuperTouch(MotionEvent paramMotionEvent) {
        MotionEvent localMotionEvent = MotionEvent.obtain(paramMotionEvent);

        localMotionEvent.setAction(MotionEvent.ACTION_CANCEL);
        super.onTouchEvent(localMotionEvent);
        localMotionEvent.recycle();
    }

    private void stopDrag(MotionEvent paramMotionEvent) {
        this.mTouchMode = TOUCH_MODE_IDLE;
        // Only a release while enabled commits. A cancel, or a disabled view, snaps back to the
        // current checked state.
        boolean commitChange = (paramMotionEvent.getAction() == MotionEvent.ACTION_UP) && (isEnabled());
        cancelSuperTouch(paramMotionEvent);
        if (commitChange) {
            // Velocity is in pixels per second. A fling faster than the system minimum decides by
            // direction, with rightward meaning checked. Otherwise the half the thumb is on
            // decides.
            this.mVelocityTracker.computeCurrentVelocity(1000);
            float f = this.mVelocityTracker.getXVelocity();
            boolean bool;
            if (Math.abs(f) > this.mMinFlingVelocity) {
                bool = f > 0.0F;
            }
            else {
                bool = getTargetCheckedState();
            }
            animateThumbToCheckedState(bool);
        }
        else {
            animateThumbToCheckedState(isChecked());
        }
    }

    /**
     * No animation happens here: setChecked moves the thumb straight to the end.
     */
    private void animateThumbToCheckedState(final boolean paramBoolean) {
        setChecked(paramBoolean);
    }

    /**
     * Checked when the thumb is at or past the middle. Example: a range of 41 gives 41 / 2 = 20 in
     * integer division, so position 20 counts as checked.
     */
    private boolean getTargetCheckedState() {
        return this.mThumbPosition >= getThumbScrollRange() / 2;
    }

    /**
     * A click slides the thumb to the opposite end over 200 ms and toggles only when the slide
     * ends. A click during a slide is ignored and returns false. super.performClick is not called.
     */
    @Override
    public boolean performClick() {
        boolean started = false;
        if (mSwitchAnimator == null || !mSwitchAnimator.isRunning()) {
            float value1 = isChecked() ? 0 : getThumbScrollRange();
            mSwitchAnimator = ValueAnimator.ofFloat(mThumbPosition, value1);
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
    public void setChecked(boolean paramBoolean) {
        // The thumb always jumps to the end that matches the new state, dropping any partial drag
        // position. It moves first, so the state refresh in super reaches the track now shown.
        float f = paramBoolean ? getThumbScrollRange() : 0.0F;
        this.mThumbPosition = f;
        super.setChecked(paramBoolean);
    }

    @Override
    protected void onLayout(boolean paramBoolean, int paramInt1, int paramInt2, int paramInt3,
        int paramInt4) {
        int i = 0;
        int j = 0;
        super.onLayout(paramBoolean, paramInt1, paramInt2, paramInt3, paramInt4);
        // Every layout snaps the thumb back to its end, so a layout pass during a drag or slide
        // resets it.
        this.mThumbPosition = (isChecked() ? getThumbScrollRange() : 0);
        // 0x70 is the vertical gravity mask: 16 centres vertically, 80 is bottom and anything else
        // is top. Centre example: padding 4 and 4, height 40 and switch height 20 give top = (4 +
        // 40 - 4) / 2 - 10 = 10.
        switch (0x70 & getGravity()) {
            default: {
                i = getPaddingTop();
                j = i + this.mSwitchHeight;
                break;
            }
            case 16: {
                i = (getPaddingTop() + getHeight() - getPaddingBottom()) / 2 - this.mSwitchHeight
                    / 2;
                j = i + this.mSwitchHeight;
                break;
            }
            case 80: {
                j = getHeight() - getPaddingBottom();
                i = j - this.mSwitchHeight;
            }
        }
        int k = 0;
        int m = 0;
        // 0x7 is the horizontal mask: 1 centres, and anything else puts the switch at the right, in
        // the room getCompoundPaddingRight keeps beside the text.
        switch (0x7 & getGravity()) {
            default: {
                m = getWidth() - getPaddingRight();
                k = m - this.mSwitchWidth;
                break;
            }
            case 5: {
                m = getWidth() - getPaddingRight();
                k = m - this.mSwitchWidth;
                break;
            }
            case 1:
                k = (getPaddingLeft() + getWidth() - getPaddingRight()) / 2 - this.mSwitchWidth / 2;
                m = k + this.mSwitchWidth;
        }
        this.mSwitchLeft = k;
        this.mSwitchTop = i;
        this.mSwitchRight = m;
        this.mSwitchBottom = j;
    }

    @Override
    protected void onDraw(Canvas paramCanvas) {
        super.onDraw(paramCanvas);

        int i = this.mSwitchLeft;
        int j = this.mSwitchTop;
        int k = this.mSwitchRight;
        int m = this.mSwitchBottom;
        // The track flips between on and off as the thumb crosses the middle, not when the checked
        // state changes.
        Drawable localDrawable1 = getTargetCheckedState() ? this.mTrackDrawableOn
            : this.mTrackDrawableOff;
        localDrawable1.setBounds(i, j, k, m);
        localDrawable1.draw(paramCanvas);
        paramCanvas.save();
        localDrawable1.getPadding(this.mTempRect);
        int n = i + this.mTempRect.left;
        // Clips to the track's inner area so the thumb never paints over the track border.
        paramCanvas.clipRect(n, this.mSwitchTop, k - this.mTempRect.right, m);
        Drawable localDrawable2 = this.mThumbDrawable;
        localDrawable2.getPadding(this.mTempRect);
        int i1 = (int) (this.mThumbPosition + 0.5F);
        // The thumb's bounds grow by its own padding so that its visible part sits on the thumb
        // position.
        int i2 = n - this.mTempRect.left + i1;
        int i3 = n + i1 + this.mThumbWidth + this.mTempRect.right;
        localDrawable2.setBounds(i2, j, i3, m);
        localDrawable2.draw(paramCanvas);

        if (mTextColors != null) {
            mTextPaint.setColor(mTextColors.getColorForState(getDrawableState(),
                mTextColors.getDefaultColor()));
        }
        mTextPaint.drawableState = getDrawableState();

        paramCanvas.restore();
    }

    @Override
    public int getCompoundPaddingRight() {
        // Reserves the switch width on the right of the text. The gap is added only when there is
        // text.
        int i = super.getCompoundPaddingRight() + this.mSwitchWidth;
        if (!TextUtils.isEmpty(getText())) {
            i += this.mSwitchPadding;
        }
        return i;
    }

    /**
     * Thumb travel in pixels. Example: switch width 80, thumb width 40 and on-track padding 4 + 4
     * give 32. The on track's padding is used for both tracks. Before measuring, the result can be
     * zero or negative.
     */
    private int getThumbScrollRange() {
        int i = this.mSwitchWidth - this.mThumbWidth;
        if (this.mTrackDrawableOn != null) {
            this.mTrackDrawableOn.getPadding(this.mTempRect);
            i = i - this.mTempRect.left - this.mTempRect.right;
        }
        return i;
    }

    @Override
    protected int[] onCreateDrawableState(int paramInt) {
        // One extra slot is reserved for the checked state merged below.
        int[] arrayOfInt = super.onCreateDrawableState(paramInt + 1);
        if (isChecked()) {
            mergeDrawableStates(arrayOfInt, CHECKED_STATE_SET);
        }
        return arrayOfInt;
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        int[] arrayOfInt = getDrawableState();
        if (this.mThumbDrawable != null) {
            this.mThumbDrawable.setState(arrayOfInt);
        }
        // Only the track currently shown gets the new state; the other keeps its last one.
        Drawable localDrawable = getTargetCheckedState() ? this.mTrackDrawableOn
            : this.mTrackDrawableOff;
        if (localDrawable != null) {
            localDrawable.setState(arrayOfInt);
        }
        invalidate();
    }

    @Override
    protected boolean verifyDrawable(Drawable paramDrawable) {
        // Only the thumb and the track currently shown count as this view's drawables.
        Drawable localDrawable = getTargetCheckedState() ? this.mTrackDrawableOn
            : this.mTrackDrawableOff;
        return (super.verifyDrawable(paramDrawable)) || (paramDrawable == this.mThumbDrawable)
            || (paramDrawable == localDrawable);
    }
  
}
