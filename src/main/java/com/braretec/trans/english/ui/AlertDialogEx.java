/*
 * Builds a custom dialog whose title, content and button areas are filled from one ControlParam
 * object. BuilderEx collects settings into that object, creates an AlertDialogEx and hands it the
 * same instance. onCreate then inflates the layout, sizes the dialog to 90% of the shorter screen
 * side and fills the title, content and button areas in that order. Content that reaches the
 * maximum height gets a fixed height or a ScrollView wrapper. show runs only for a live Activity,
 * and dismiss can hide the input method first.
 */
package com.braretec.trans.english.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.braretec.trans.english.utils.CommonLib;
import com.braretec.tsfrans.englishq.R;

/**
 * 此类为高仿的AlertDialog
 * Add：
 *      （1）添加是否可以通过点击事件取消对话框、
 *      （2）本身自带滑动功能、
 *      （3）设置对话框是否需要消失、
 *      （4）在对话框消失时是否需要隐藏输入法。
 */
@SuppressLint("NewApi")
public class AlertDialogEx extends AlertDialog {
	// 文本字体大小:16dip
	public static final int DIALOG_TEXT_SIZE_DIP = 16;
	// 背景透明度设置
	public static final int DIALOG_BACKGROUND_ALPAH = 0xff;

	// 依赖组件的上下文
	private final Context mCtx;
	// 控制参数
	private ControlParam mCtrlParam;

	// 控件ID定义
	private final int BUTTON_POSITIVE_ID = 0x1001;
	private final int BUTTON_NEGATIVE_ID = 0x1003;

	private final int mTheme;

	// 底层控件布局
	private LinearLayout mTopLevelLayout;
	// 视图高宽
	// 原始View宽高
	private int mOriginalWidth;
	// Content区域最大显示高度
	private int mMaxContentHeight;
	// 确认View宽高
	private int mConfirmWidth;

	private FrameLayout mButtonFrameLayout;
	private FrameLayout mContentFrameLayout;
	private RelativeLayout mTitleAreaLayout;
	private TextView mTitleView;
	private Button mBtnPositive;
	private Button mBtnNegative;
	private View mBtnMiddleDivider;
	/**
	 * Counts the default buttons made visible in initPositiveBtn and initNegativeBtn; the middle
	 * divider stays visible only when both were created and the count is 2.
	 */
	private int mBtnCount = 0;

	// 构造函数
	public AlertDialogEx(Context ctx, int theme) {
		super(ctx, theme);
		this.mCtx = ctx;
		// A dialog built directly still gets default settings; BuilderEx replaces them through
		// setControlParam before onCreate runs.
		this.mCtrlParam = new ControlParam(mCtx);
		this.mTheme = theme;
	}

	public AlertDialogEx(Context ctx) {
		this(ctx, R.style.CustomAlertDialog);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trans_alertex_dlg_layout);
		// Must run before the area setup below, because the content measurement and the top layout
		// width read mConfirmWidth and mMaxContentHeight computed here.
		initDimen();

		mTopLevelLayout = (LinearLayout) findViewById(R.id.trans_dialog_alert_top_layout);
		// The top layout gets the computed width, e.g. 972 px on a 1080x1920 screen, centered
		// inside its FrameLayout parent.
		android.widget.FrameLayout.LayoutParams lp = new android.widget.FrameLayout.LayoutParams(
				mConfirmWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER;
		mTopLevelLayout.setLayoutParams(lp);

		initTitleArea();
		initContentArea();
		initButtonArea();

		// 开启/关闭 回调接口
		if (mCtrlParam.mEnableDlgCallBack) {
			// When callbacks are disabled, the cancel, dismiss and show listeners given to the
			// builder are never registered.
			initDlgInterfaceListeners();
		}

		// 是否是顶部
		if (mCtrlParam.mIsTopGravity) {
			WindowManager.LayoutParams wl = getWindow().getAttributes();
			wl.gravity = Gravity.TOP;
			// verticalMargin is a fraction of the screen height, so the dialog sits about 10%
			// below the top edge.
			wl.verticalMargin = 0.1f;
			getWindow().setAttributes(wl);
		}
		if (mCtrlParam.mCanCanceledOnTouchOutside) {
			setCanceledOnTouchOutside(true);
		} else {
			setCanceledOnTouchOutside(false);
		}

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Hides the soft keyboard whenever the dialog loses window focus, but only once onCreate
		// has set up the content area.
		if ((!hasFocus) && (null != mContentFrameLayout)) {
			CommonLib.hideInputMethod(mCtx, mContentFrameLayout);
		}
		super.onWindowFocusChanged(hasFocus);
	}

	/**
	 * 屏幕方向改变，所要做的操作
	 */
	public void onConfigChanged(Configuration newConfig) {
		// Not a framework override, so it runs only when a caller invokes it, and only after
		// onCreate, since initContentArea looks up views in the inflated layout.
		View curFoucused = null;
		View v = mCtrlParam.mContentView;
		if (null != v) {
			curFoucused = v.findFocus();
		}

		// Only the height limit is recomputed; mConfirmWidth keeps the value from initDimen, and
		// the content is measured and attached again under the new limit.
		updateMaxContentHeight();
		initContentArea();

		// findFocus returns the view itself when it holds focus, so focus is requested again only
		// if re-attaching moved it elsewhere.
		if ((null != curFoucused) && (curFoucused != curFoucused.findFocus())) {
			curFoucused.requestFocus();
		}
	}

	/**
	 * 更新最大Content区域显示高度
	 */
	private void updateMaxContentHeight() {
		final int USE_SCREEN_MARGIN = mCtx.getResources()
				.getDimensionPixelOffset(R.dimen.trans_dialog_min_screen_margin);
		// Reserved height is the screen margin plus the title and button bar heights when those
		// areas are shown; e.g. a 1920 px screen with 100, 120 and 120 px gives a content limit of
		// 1580 px.
		final int mShowDialogHeight = USE_SCREEN_MARGIN
				+ (mCtrlParam.mHideTitleArea ? 0 : mCtx.getResources()
						.getDimensionPixelOffset(R.dimen.trans_dialog_title_height))
				+ (mCtrlParam.mHideBtnArea ? 0
						: mCtx.getResources()
								.getDimensionPixelOffset(R.dimen.trans_dialog_button_height));
		mMaxContentHeight = CommonLib.getScreenHeight(mCtx) - mShowDialogHeight;
	}

	private void initDlgInterfaceListeners() {
		// Listeners left null on the builder are passed as null, which clears any listener set
		// before.
		setOnCancelListener(mCtrlParam.mDlgOnCancelListener);
		setOnDismissListener(mCtrlParam.mDlgOnDismissListener);
		setOnShowListener(mCtrlParam.mDlgOnShowListener);
	}

	/**
	 * 初始化尺寸
	 */
	private void initDimen() {
		// 获取原始宽度
		mOriginalWidth = Math.min(CommonLib.getScreenWidth(mCtx),
				CommonLib.getScreenHeight(mCtx));
		// 对话框宽度为原始宽度的90%
		final float dialogScale = 0.9f;
		// E.g. 1080x1920 gives min 1080, and 1080 * 0.9 rounds to 972 px.
		mConfirmWidth = Math.round(mOriginalWidth * dialogScale);

		updateMaxContentHeight();
	}

	/**
	 * 初始化标题区域
	 */
	private void initTitleArea() {
		this.mTitleAreaLayout = (RelativeLayout) findViewById(R.id.trans_dialog_title_ll);
		this.mTitleView = (TextView) findViewById(R.id.trans_dialog_title_view);
		final View d = findViewById(R.id.trans_dialog_alertex_title_divider);

		if (mCtrlParam.mHideTitleArea) {
			mTitleAreaLayout.setVisibility(View.GONE);
		} else {
			// With a null title the text from the layout stays as it is.
			if (mCtrlParam.mTitleText != null) {
				mTitleView.setText(mCtrlParam.mTitleText);
			}
		}

		// The divider is handled apart from the title area, so it can stay visible under a hidden
		// title if setHideTitleDivider(false) was called last.
		if (mCtrlParam.mHideTitleDivider) {
			d.setVisibility(View.GONE);
		}
	}

	/**
	 * 初始化内容区域
	 */
	private void initContentArea() {
		mContentFrameLayout = (FrameLayout) findViewById(R.id.trans_dialog_frame_container);

		if (null == mCtrlParam.mContentView) {
			// The generated default view is stored in the shared params, so later dialogs from the
			// same builder reuse it instead of inflating a new one.
			mCtrlParam.mContentView = getDefaultContentView();
		}

		// The content view is attached first and then removed by removeAllViews below, so it can
		// be re-added either directly or inside a ScrollView, since a view may have only one
		// parent. A view still held by an earlier dialog from the same builder moves over here.
		CommonLib.removeFromParent(mCtrlParam.mContentView);
		addContentView();

		// Measured with AT_MOST limits; a view that honors the limit and is taller measures
		// exactly mMaxContentHeight, which is why the test below uses >= rather than >.
		Rect r = getMeasuredRect(mCtrlParam.mContentView);
		mCtrlParam.mContentViewHeight = r.height();
		mContentFrameLayout.removeAllViews();
		if (mCtrlParam.mContentViewHeight >= this.mMaxContentHeight) {
			handleExceedHeightContent();
		} else {
			addContentView();
		}
	}

	private void addContentView() {
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		mContentFrameLayout.addView(mCtrlParam.mContentView, lp);
	}

	/**
	 * 通过Scrolview 添加超出最大高度的内容
	 */
	private void handleExceedHeightContent() {
		// A view that scrolls by itself is clipped to the maximum height instead of being wrapped,
		// which avoids nesting it in a second scroller.
		if (mCtrlParam.mContentScrollSelf) {
			// 自己具备Scrollview功能
			ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					mMaxContentHeight);
			mContentFrameLayout.addView(mCtrlParam.mContentView, lp);
		} else {
			wrapScrollViewToContent();
		}
	}

	/**
	 * 添加Scrollview
	 */
	private void wrapScrollViewToContent() {
		// The ScrollView takes the fixed maximum height, while the content inside keeps its
		// natural height and scrolls.
		final ScrollView sv = (ScrollView) LayoutInflater.from(mCtx).inflate(
				R.layout.trans_dialog_wrap_scrollview, null);
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, mMaxContentHeight);
		sv.setLayoutParams(lp);
		lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		sv.addView(mCtrlParam.mContentView, lp);
		mContentFrameLayout.addView(sv);
	}

	/**
	 * 获取默认的Content View
	 */
	private View getDefaultContentView() {
		final View v = View.inflate(this.getContext(),
				R.layout.trans_dialog_default_content_view, null);
		// A null message leaves the text from the default layout unchanged.
		if (mCtrlParam.mMsgText != null) {
			final TextView view = (TextView) v
					.findViewById(R.id.trans_dialog_content_txt_view);
			view.setText(mCtrlParam.mMsgText);
		}
		return v;
	}

	private View getDefaultButtonAreaView() {
		final View v = View.inflate(this.getContext(),
				R.layout.trans_dialog_default_button_area_view, null);
		initPositiveBtn(v);
		initNegativeBtn(v);
		// With zero or one button the middle divider is hidden.
		if (2 != mBtnCount) {
			mBtnMiddleDivider = v
					.findViewById(R.id.trans_dialog_btn_middle_divider);
			mBtnMiddleDivider.setVisibility(View.GONE);
		}

		return v;
	}

	private Rect getMeasuredRect(View v) {
		// Width is limited by the dialog width and height by the content limit, matching the space
		// the content area can offer.
		int wSpec = View.MeasureSpec.makeMeasureSpec(mConfirmWidth,
				View.MeasureSpec.AT_MOST);
		int hSpec = View.MeasureSpec.makeMeasureSpec(mMaxContentHeight,
				View.MeasureSpec.AT_MOST);
		v.measure(wSpec, hSpec);
		Rect result = new Rect();
		result.set(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
		return result;
	}

	// 初始化按钮区域
	private void initButtonArea() {
		mButtonFrameLayout = (FrameLayout) findViewById(R.id.trans_dialog_button_container);
		// Clears anything left in the container so that only one button area is ever attached.
		mButtonFrameLayout.removeAllViews();

		if (!mCtrlParam.mHideBtnArea) {
			// The default buttons are built for each dialog, so they dismiss this one; a view set
			// by the caller moves over from an earlier dialog of the same builder.
			View buttonArea = mCtrlParam.mButtonAreaView;
			if (null == buttonArea) {
				buttonArea = getDefaultButtonAreaView();
			}
			CommonLib.removeFromParent(buttonArea);

			ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			mButtonFrameLayout.addView(buttonArea, lp);
		} else {
			// The divider above the buttons is hidden too, so no stray line is left at the bottom.
			mButtonFrameLayout.setVisibility(View.GONE);
			findViewById(R.id.trans_dialog_alertex_btn_updivider).setVisibility(
					View.GONE);
		}

	}

	private void initPositiveBtn(View parent) {
		mBtnPositive = (Button) parent.findViewById(R.id.trans_dialog_positivebtn);
		// The button stays as the layout defines it when no positive button was requested or the
		// area view has no view with this ID.
		if (mCtrlParam.mCanCreatePositive && mBtnPositive != null) {
			mBtnPositive.setVisibility(View.VISIBLE);
			// The layout ID is replaced, so later lookups must use BUTTON_POSITIVE_ID or
			// getPositiveBtn.
			mBtnPositive.setId(BUTTON_POSITIVE_ID);
			mBtnPositive.setText(mCtrlParam.mBtnPositiveTextResId);
			mBtnPositive.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Listeners are read from the shared params at click time, so a listener set
					// on the builder after show still takes effect.
					if (mCtrlParam.mBtnPositiveListener != null) {
						mCtrlParam.mBtnPositiveListener.onClick(v);
					}
					// The caller's listener runs first; the dialog closes afterwards only when
					// dismiss on the positive button is enabled, which is the default.
					if (mCtrlParam.mEnableDismissOnPositiveBtn) {
						dismiss();
					}
				}
			});
			// -1 marks that no color was set, leaving the layout's text color.
			if (-1 != mCtrlParam.mBtnPositiveTextColor) {
				mBtnPositive.setTextColor(mCtrlParam.mBtnPositiveTextColor);
			}
			mBtnCount++;
		}
	}

	private void initNegativeBtn(View parent) {
		mBtnNegative = (Button) parent.findViewById(R.id.trans_dialog_negativebtn);
		if (mCtrlParam.mCanCreateNegative && mBtnNegative != null) {
			mBtnNegative.setVisibility(View.VISIBLE);
			mBtnNegative.setId(BUTTON_NEGATIVE_ID);
			mBtnNegative.setText(mCtrlParam.mBtnNegativeTextResId);
			mBtnNegative.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mCtrlParam.mBtnNegativeListenter != null) {
						mCtrlParam.mBtnNegativeListenter.onClick(v);
					}
					// The negative button always closes the dialog after its listener, with no
					// option to keep it open.
					dismiss();
				}
			});
			mBtnCount++;
		}
	}

	@Override
	public void show() {
		// With a non-Activity context, or an Activity that is finishing, show does nothing and no
		// error is raised.
		final boolean isActivityValid = mCtx instanceof Activity
				&& !((Activity) mCtx).isFinishing();
		if (isActivityValid) {
			super.show();
			setNightMode();
		}

	}

	@Override
	public void dismiss() {
		// The input method is hidden from the decor view before the window goes away.
		if (mCtrlParam.mIsHideInputMethodWhenDismiss) {
			CommonLib.hideInputMethod(mCtx, getWindow().getDecorView());
		}

		try {
			// Any exception from the base dismiss is printed and swallowed, so callers never see
			// it fail.
			super.dismiss();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * Plain holder of every dialog setting; the builder writes it and the dialog reads it in
	 * onCreate and in button click handlers.
	 */
	private static class ControlParam {
		public ControlParam(Context ctx) {
			mContext = ctx;
		}

		public View mContentView = null;
		public CharSequence mTitleText = null;
		public CharSequence mMsgText = null;
		/**
		 * content 测量得到的显示高度
		 */
		public int mContentViewHeight = -1;
		/**
		 * Resource IDs for the button labels; they stay 0 until a button setter fills them.
		 */
		public int mBtnPositiveTextResId;
		public int mBtnNegativeTextResId;
		/**
		 * button颜色
		 */
		public int mBtnPositiveTextColor = -1;
		/**
		 * 是否隐藏标题栏区域
		 */
		public boolean mHideTitleArea = false;
		/**
		 * 是否隐藏按钮栏区域
		 */
		public boolean mHideBtnArea = false;
		/**
		 * 是否隐藏标题栏下方的分割线
		 */
		public boolean mHideTitleDivider = false;
		/**
		 * Only these flags make the default button area show and wire the positive and negative
		 * buttons.
		 */
		public boolean mCanCreatePositive = false;
		public boolean mCanCreateNegative = false;
		/**
		 * 默认，点击外面时是否取消
		 */
		public boolean mCanCanceledOnTouchOutside = true;
		/**
		 * 如果有此参数，自身就会滚动
		 */
		public boolean mContentScrollSelf = false;
		/**
		 * 是否是在顶部显示
		 */
		public boolean mIsTopGravity = false;
		/**
		 * When set, this view replaces the whole default button area, and no default buttons or
		 * counts are made.
		 */
		public View mButtonAreaView = null;
		/**
		 * 是否在点击确认按钮后，退出对话框
		 */
		public boolean mEnableDismissOnPositiveBtn = true;
		public View.OnClickListener mBtnPositiveListener = null;
		public View.OnClickListener mBtnNegativeListenter = null;
		/**
		 * 是否开启对话DialogInterface.OnCancelListener、OnDismissListener、Show..的回调
		 */
		public boolean mEnableDlgCallBack = true;
		public DialogInterface.OnCancelListener mDlgOnCancelListener = null;
		public DialogInterface.OnDismissListener mDlgOnDismissListener = null;
		public DialogInterface.OnShowListener mDlgOnShowListener = null;

		/**
		 * 弹出框消失，隐藏输入法
		 */
		public boolean mIsHideInputMethodWhenDismiss = false;

		/**
		 * Used to resolve color resources into color values at the moment the builder setter is
		 * called.
		 */
		private final Context mContext;
	}

	// Builder 内部使用类 ，用于创建Dialog对象
	public static class BuilderEx {

		private final Context mCtx;
		/**
		 * One ControlParam is shared by every dialog this builder creates, so setters called after
		 * create still change those dialogs until they read the values.
		 */
		private final ControlParam mParam;
		private final int mTheme;

		public BuilderEx(Context c) {
			this(c, R.style.CustomAlertDialog);
		}

		public BuilderEx(Context c, int theme) {
			mCtx = c;
			this.mTheme = theme;
			mParam = new ControlParam(mCtx);
		}

		/**
		 * The last dialog made by create; show reuses it instead of building a new one.
		 */
		private AlertDialogEx mCurrentDlg = null;

		public AlertDialogEx create() {
			// create always makes a new dialog, even when an earlier one exists.
			mCurrentDlg = new AlertDialogEx(mCtx, mTheme);
			if ((null != mCurrentDlg) && (null != mParam)) {
				apply();
			}
			return mCurrentDlg;
		}

		public void apply() {
			// Must follow create, since it writes to mCurrentDlg.
			mCurrentDlg.setControlParam(mParam);
		}

		public AlertDialogEx show() {
			// A first call to show creates the dialog; later calls show that same instance again.
			if (null == mCurrentDlg) {
				create();
			}
			mCurrentDlg.show();
			return mCurrentDlg;
		}

		public BuilderEx setPositiveButtonTextHighlight() {
			return setPositiveButtonTextColorId(R.color.trans_dialog_highlight_positive_button_text_color);
		}

		public BuilderEx setPositiveButtonTextColorId(int textColorId) {
			// The color value is resolved now, not when the dialog is built.
			mParam.mBtnPositiveTextColor = mParam.mContext.getResources()
					.getColor(textColorId);
			return this;
		}

		public BuilderEx setPositiveButtonTextId(int btnPositiveTextResId) {
			mParam.mBtnPositiveTextResId = btnPositiveTextResId;
			return this;
		}

		public BuilderEx setPositiveButton(int btnPositiveTextResId,
				View.OnClickListener btnPositiveListener) {
			return setPositiveButton(btnPositiveTextResId, btnPositiveListener,
					true);
		}

		public BuilderEx setPositiveButton(int btnPositiveTextResId,
				View.OnClickListener btnPositiveListener,
				boolean enableDismissOnPositiveBtn) {
			// A null listener keeps any listener set earlier, while the text and dismiss flag are
			// always replaced.
			if (btnPositiveListener != null) {
				mParam.mBtnPositiveListener = btnPositiveListener;
			}

			mParam.mEnableDismissOnPositiveBtn = enableDismissOnPositiveBtn;
			mParam.mBtnPositiveTextResId = btnPositiveTextResId;
			mParam.mCanCreatePositive = true;
			return this;
		}

		public BuilderEx setNegativeButton(int btnNegativeTextResId,
				View.OnClickListener btnNegativeListenter) {
			// As with the positive button, a null listener does not clear an earlier one.
			if (btnNegativeListenter != null) {
				mParam.mBtnNegativeListenter = btnNegativeListenter;
			}

			mParam.mBtnNegativeTextResId = btnNegativeTextResId;
			mParam.mCanCreateNegative = true;
			return this;
		}

		public BuilderEx setMessage(int id) {
			return setMessage(mCtx.getResources().getString(id));
		}

		public BuilderEx setMessage(CharSequence msg) {
			mParam.mMsgText = msg;
			return this;
		}

		public BuilderEx setTitle(int id) {
			return setTitle(mCtx.getResources().getString(id));
		}

		public BuilderEx setTitle(CharSequence title) {
			mParam.mTitleText = title;
			return this;
		}

		public BuilderEx setContentView(View v) {
			// v must not be null; it is detached from any parent so the dialog can add it.
			if ((null != v.getParent()) && (v.getParent() instanceof ViewGroup)) {
				// 如果已经存在父视图，那么先移除自身之前的父视图
				ViewGroup parent = (ViewGroup) v.getParent();
				parent.removeView(v);
			}
			mParam.mContentView = v;
			return this;
		}

		/**
		 * 设置整个底部区域View
		 */
		public BuilderEx setButtonAreaView(View v) {
			if ((null != v.getParent()) && (v.getParent() instanceof ViewGroup)) {
				// 如果已经存在父视图，那么先移除自身之前的父视图
				ViewGroup parent = (ViewGroup) v.getParent();
				parent.removeView(v);
			}
			mParam.mButtonAreaView = v;
			return this;
		}

		/**
		 * 获取当前Dialog
		 */
		public Dialog getCurrentDialog() {
			return this.mCurrentDlg;
		}

		/**
		 * 是否是在顶部显示
		 */
		public BuilderEx setIsTopGrivatyDlg() {
			// Applied in onCreate, so it affects only dialogs not yet shown.
			this.mParam.mIsTopGravity = true;
			return this;
		}

		/**
		 * 是否需要隐藏抬头
		 */
		public BuilderEx setHideTitleArea() {
			// Hides the divider as well; a later setHideTitleDivider(false) shows it again.
			mParam.mHideTitleArea = true;
			mParam.mHideTitleDivider = true;
			return this;
		}

		/**
		 * 是否需要隐藏按钮区域
		 */
		public BuilderEx setHideBtnArea() {
			mParam.mHideBtnArea = true;
			return this;
		}

		/**
		 * 是否需要隐藏抬头的下划线
		 */
		public BuilderEx setHideTitleDivider(boolean hideTitleDivider) {
			mParam.mHideTitleDivider = hideTitleDivider;
			return this;
		}

		/**
		 * 是否需要点击外面取消
		 */
		public BuilderEx setCanCanceledOnTouchOutside(boolean v) {
			mParam.mCanCanceledOnTouchOutside = v;
			return this;
		}

		/**
		 * 如果有此参数，自身就会滚动
		 */
		public BuilderEx setContentScrollSelf(boolean v) {
			mParam.mContentScrollSelf = v;
			return this;
		}

		/**
		 * 设置默认的两个按钮样式、文字、监听
		 *
		 * @param okListener     OK按钮的监听，可为空
		 * @param cancelListener 取消按钮的监听，可为空
		 */
		public BuilderEx setDefaultStyleTwoBtn(
				View.OnClickListener okListener,
				View.OnClickListener cancelListener) {
			// Unlike setPositiveButton, these overwrite the listeners even with null.
			setDefaultStylePositiveBtn(okListener);
			setDefaultStyleNegativeBtn(cancelListener);
			return this;
		}

		/**
		 * 设置默认的单个按钮样式、文字、监听
		 *
		 * @param okListener OK按钮的监听，可为空
		 */
		public void setDefaultStyleSingleBtn(
				View.OnClickListener okListener) {
			// Returns nothing, so it cannot be chained like the other setters.
			setDefaultStylePositiveBtn(okListener);
		}

		/**
		 * 设置默认的OK按钮的样式、文字、监听
		 */
		private void setDefaultStylePositiveBtn(
				View.OnClickListener okListener) {
			mParam.mCanCreatePositive = true;
			// Uses the default OK label from resources.
			mParam.mBtnPositiveTextResId = R.string.trans_dialog_alertex_dlg_btn_ok_str;
			mParam.mBtnPositiveListener = okListener;
		}

		/**
		 * 取消按钮的样式、文字、监听
		 */
		private void setDefaultStyleNegativeBtn(View.OnClickListener cancelListener) {
			mParam.mCanCreateNegative = true;
			mParam.mBtnNegativeTextResId = R.string.trans_dialog_alertex_dlg_btn_cancel_str;
			mParam.mBtnNegativeListenter = cancelListener;
		}

		/**
		 * These listeners are registered only while dialog callbacks stay enabled.
		 */
		public BuilderEx setOnDismissListener(DialogInterface.OnDismissListener listener) {
			this.mParam.mDlgOnDismissListener = listener;
			return this;
		}

		public BuilderEx setOnCancelListener(DialogInterface.OnCancelListener listener) {
			this.mParam.mDlgOnCancelListener = listener;
			return this;
		}

		public BuilderEx setOnShowListener(DialogInterface.OnShowListener listener) {
			this.mParam.mDlgOnShowListener = listener;
			return this;
		}

		/**
		 * 设置弹窗消失时，是否隐藏输入法
		 */
		public BuilderEx setHideInputMethodWhenDismiss(boolean value) {
			this.mParam.mIsHideInputMethodWhenDismiss = value;
			return this;
		}

		/**
		 * 设置开启弹窗回调事件 OnCancelListener、OnDismissListener、Show..
		 */
		public BuilderEx setEnableDlgInterfaceListener(boolean enable) {
			this.mParam.mEnableDlgCallBack = enable;
			return this;
		}
	}

	/**
	 * Replaces the settings; it must run before onCreate for them to take effect.
	 */
	public void setControlParam(ControlParam param) {
		this.mCtrlParam = param;
	}

	/**
	 * Null until onCreate has run, or when that button was not created.
	 */
	public Button getPositiveBtn() {
		return this.mBtnPositive;
	}

	public Button getNegativeBtn() {
		return this.mBtnNegative;
	}

	private void setNightMode() {
	}
}
