/*
 * Shows five dots in a centred row and moves a highlight along them in a loop. init adds the dots
 * with the first one highlighted. Attaching to a window sends message 0 to UpdateHandler, and each
 * message highlights the dot at its index and sends the next index 200 ms later, wrapping after
 * the last dot. Detaching removes every pending message, which stops the loop.
 */
package com.braretec.trans.english.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.braretec.tsfrans.englishq.R;

/**
 * 口语轮播点
 * 
 */
@SuppressLint("NewApi")
public class EvaluatorWaitingBar extends LinearLayout {
	private Context context;
	
	private static final int NUM = 5;
	
	private ImageView mOldDot;

	private UpdateHandler mHandler;

	public EvaluatorWaitingBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	public EvaluatorWaitingBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public EvaluatorWaitingBar(Context context) {
		super(context);
		this.context = context;
		init();
	}

	private void init() {
		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER);
		LayoutParams layoutParams = null;
		Bitmap bt = BitmapFactory.decodeResource(getResources(), R.drawable.office_waitingbar_indicator);
		// Every dot is sized to the plain indicator bitmap, and all of them share this one params
		// object with 10 px margins on each side.
		layoutParams = new LayoutParams(bt.getWidth(), bt.getHeight());
		layoutParams.leftMargin = 10;
		layoutParams.rightMargin = 10;

		ImageView dot = null;

		for (int i = 0; i < NUM; i++) {
			addView(dot = new ImageView(context));
			dot.setLayoutParams(layoutParams);
			if (i == 0) {
				dot.setBackgroundResource(R.drawable.office_waitingbar_indicator_sel);
			} else {
				dot.setBackgroundResource(R.drawable.office_waitingbar_indicator);
			}
		}
		// Holds the highlighted dot so the next step can reset it.
		mOldDot = (ImageView) this.getChildAt(0);
		
		// Drives a cycle that moves the highlight one dot every 200 ms while the bar is on the
		// window; it starts on attach and stops on detach.
		mHandler=new UpdateHandler();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Restarts the cycle at the first dot.
		mHandler.sendEmptyMessage(0);
	}

	@Override
	protected void onDetachedFromWindow() {
		mHandler.removeCallbacksAndMessages(null);
		super.onDetachedFromWindow();
	}
	
	class UpdateHandler extends Handler{
		@Override
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			
			// The message's what field is the index of the dot to highlight.
			int index = msg.what;
			if (mOldDot != null) {
				mOldDot.setBackgroundResource(R.drawable.office_waitingbar_indicator);
			}
			ImageView newDot = (ImageView) getChildAt(index);
			newDot.setBackgroundResource(R.drawable.office_waitingbar_indicator_sel);
			mOldDot = newDot;
			
			index+=1;
			// After the fifth dot (index 4) the cycle goes back to index 0.
			if (index==NUM) {
				index=0;
			}
			sendEmptyMessageDelayed(index, 200);
		}
	}

}
