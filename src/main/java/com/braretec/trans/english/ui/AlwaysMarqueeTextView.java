/*
 * TextView whose only change is reporting focus at all times, so a marquee on it keeps running
 * regardless of real focus; each constructor passes straight to TextView.
 */
package com.braretec.trans.english.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class AlwaysMarqueeTextView extends TextView {
	public AlwaysMarqueeTextView(Context context) {
		super(context);
	}

	public AlwaysMarqueeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AlwaysMarqueeTextView(Context context, AttributeSet attrs,
								 int defStyle) {
		super(context, attrs, defStyle);
	}

	// 始终报告已获得焦点，使跑马灯持续滚动
	@Override
	public boolean isFocused() {
		return true;
	}
}
