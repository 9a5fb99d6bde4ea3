/*
 * A ProgressBar that draws its own bar from one drawable inside the padded bounds worked out in
 * onLayout. If that drawable is a layer list, the background layer fills the bounds and the
 * progress layer's width follows progress over max. Otherwise drawProgress draws the single
 * drawable, fading it out once progress reaches 80. setProgress keeps its own copy of the value
 * and forces a redraw.
 */
package com.braretec.trans.english.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.braretec.trans.english.utils.LogUtil;
import com.braretec.tsfrans.englishq.R;

/**
 * description: 进度条
 */
public class SogouProgressBar extends ProgressBar {
    private static final int BASE_ALPHA = 80;
    private static final int MAX_ALPHA = 255;
    /**
     * Latest value given to setProgress; both draw paths read this copy.
     */
    private int mProcess = 0;

    private final Rect mBounds = new Rect();
    private Drawable mProgressDrawable;
    private Rect mTemp = new Rect();

    public SogouProgressBar(Context context) {
        this(context, null);
    }

    public SogouProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.titlebar_process_default_style);
    }

    public SogouProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        mProgressDrawable = context.getResources().getDrawable(R.drawable.webview_progress_bar);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Bounds are local to the view, from the padding edges inward.
        mBounds.left = getPaddingLeft();
        mBounds.top = getPaddingTop();
        mBounds.right = right - left - getPaddingRight();
        mBounds.bottom = bottom - top - getPaddingBottom();
    }

    @Override
    public synchronized void setProgress(int progress) {
        mProcess = progress;
        super.setProgress(progress);
        invalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        mTemp.set(mBounds);
        // Falls back to 100 when max is 0 or less, so the division never divides by zero. Example:
        // width 200, progress 30 and max 100 give right = left + 60.
        int max = getMax() > 0 ? getMax() : 100;
        // Integer arithmetic, so the width is rounded down.
        mTemp.right = mBounds.left + mBounds.width() * mProcess / max;

        if (mProgressDrawable instanceof LayerDrawable) {
            LayerDrawable drawable = (LayerDrawable) mProgressDrawable;

            Drawable bg = drawable.findDrawableByLayerId(android.R.id.background);
            Drawable process = drawable.findDrawableByLayerId(android.R.id.progress);

            if (bg != null) {
                bg.setBounds(mBounds);
                bg.draw(canvas);
            }

            if (process != null) {
                process.setBounds(mTemp);
                process.draw(canvas);
            }

        } else {
            drawProgress(canvas);
        }
    }

    private void drawProgress(Canvas canvas) {
        LogUtil.log("progress", " " + mProcess);
        // Past 80 the alpha falls by 5 per step. Example: progress 100 gives alpha 255 - 100 =
        // 155.
        if (mProcess >= BASE_ALPHA) {
            // fade out as progress passes BASE_ALPHA
            int t = (mProcess - BASE_ALPHA) * 5;
            int alpha = MAX_ALPHA - t;
            mProgressDrawable.setAlpha(alpha);
        } else {
            mProgressDrawable.setAlpha(MAX_ALPHA);
        }

        mTemp.set(mBounds);
        // Scales the width by getMax() directly, with no fallback for a max of zero or less.
        mTemp.right = mBounds.left + mBounds.width() * mProcess / getMax();
        mProgressDrawable.setBounds(mTemp);
        mProgressDrawable.draw(canvas);
    }

}
