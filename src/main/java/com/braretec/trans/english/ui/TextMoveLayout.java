/*
 * A ViewGroup whose layout pass places none of its children. Unless something else lays them out,
 * children keep zero bounds; the constructors only pass through to ViewGroup.
 */
package com.braretec.trans.english.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

/**
 * 不对子视图做布局的空容器
 * 
 */
public class TextMoveLayout extends ViewGroup {

	public TextMoveLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public TextMoveLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TextMoveLayout(Context context) {
		super(context);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
	}
}
