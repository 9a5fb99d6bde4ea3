package com.braretec.trans.english.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.braretec.trans.english.utils.CommonLib;

/**
 * 
 * 添加到 FrameLayout 中显示的弹出菜单视图
 *
 */
public class MenuPopupView extends RelativeLayout implements View.OnTouchListener{

	private View mContentView;
	/**
	 * True from showAtLocation until dismiss.
	 */
	public boolean mIsShowing;

	public MenuPopupView(Context context) {
		super(context);
		init();
	}
	
	private void init(){
		this.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		this.setOnTouchListener(this);
		// Focusable so that Back key events reach dispatchKeyEvent.
		this.setFocusable(true);
	}

	/**
	 * <p>Sets the content view shown by {@link #showAtLocation}.</p>
	 *
	 * @param contentView the content view to display in this pop-up view
	 */
	public void setContentView(View contentView) {
		mContentView = contentView;
	}
	
	public void setContentView(int resId) {
		mContentView = LayoutInflater.from(getContext()).inflate(resId, this, false);
	}
	
	protected View getContentView() {
		return mContentView;
	}

	/**
	 * Does nothing without a content view. Otherwise it moves this view into the given layout and
	 * the content view into this one. The content view is placed by gravity and the x/y offsets
	 * inside the layout's visible rectangle. Its layout params are copied, so it must already
	 * carry them; a view inflated from a resource id takes them from its layout.
	 */
	public void showAtLocation(FrameLayout layout, int gravity, int x, int y){
		if(mContentView != null){
			mIsShowing = true;
			
			CommonLib.removeFromParent(this);
			layout.addView(this);
			
			CommonLib.removeFromParent(mContentView);
			
			LayoutParams params = new LayoutParams(mContentView.getLayoutParams());
			
			final Rect wFrame = new Rect();
			layout.getGlobalVisibleRect(wFrame);
			
			final Rect outRect = new Rect();
			// Gravity.apply places the measured content in screen coordinates; less the frame's own
			// position, that becomes the left and top margins.
			mContentView.measure(
					getChildMeasureSpec(MeasureSpec.makeMeasureSpec(wFrame.width(), MeasureSpec.EXACTLY), 0, params.width),
					getChildMeasureSpec(MeasureSpec.makeMeasureSpec(wFrame.height(), MeasureSpec.EXACTLY), 0, params.height));
			Gravity.apply(gravity, mContentView.getMeasuredWidth(), mContentView.getMeasuredHeight(),
					wFrame, x, y, outRect);
			params.leftMargin = outRect.left - wFrame.left;
			params.topMargin = outRect.top - wFrame.top;
			
			this.addView(mContentView, params);
		}
	}

	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back is consumed only on key down while showing.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
        	if(isShowing()){
                hideWithAnimation();
                return true;
        	}
        }
        return super.dispatchKeyEvent(event);

    }
	
	/**
	 * Empty in this class. A Back press while showing is still consumed.
	 */
	public void hideWithAnimation() {
	}
	
	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		// Returning false lets onTouchEvent run.
		return false;
	}
	
	public void dismiss(){
		mIsShowing = false;
		CommonLib.removeFromParent(this);
	}
	
	public boolean isShowing() {
		return mIsShowing;
	}
	
	/**
	 * Always returns true, so touches on this view never reach views beneath it in the frame.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        return true;
    }

}
