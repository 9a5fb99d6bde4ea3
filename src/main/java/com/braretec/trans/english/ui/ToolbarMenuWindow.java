/*
 * A singleton drop-down menu with history, favorites and settings entries, shown at the top right
 * of the current activity's window. toggleShow records the cover view and the menu button, then
 * either starts the disappear animation or measures, positions and shows the menu through
 * showMenu. Showing and hiding run animator sets built once against the content view. A
 * translucent cover view fades in and out with them. The disappear set's end listener calls
 * dismiss, so every animated hide ends in a dismissal. Item clicks start an activity from the
 * tracked current activity, hide the menu and log an analytics event.
 */
package com.braretec.trans.english.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braretec.trans.english.activity.BaseActivity;
import com.braretec.trans.english.activity.SettingActivity;
import com.braretec.trans.english.collect.CollectListActivity;
import com.braretec.trans.english.control.ActivityTracker;
import com.braretec.trans.english.history.HistoryListActivity;
import com.braretec.trans.english.utils.ActivityHelper;
import com.braretec.trans.english.utils.CommonLib;
import com.braretec.tsfrans.englishq.R;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.umeng.analytics.MobclickAgent;

public class ToolbarMenuWindow extends MenuPopupView implements View.OnClickListener,
        View.OnTouchListener {
    private final static int sMenuAlphaAppearDelay = 0;
    private final static int sMenuAlphaAppearAnimationDuration = 300;
    private final static int sMenuAlphaDisppearAnimationDuration = 200;
    private final static int sScaleAnimationDuration = 400;


    /**
     * Width in dp used as the scale pivot X, so the menu grows from its right edge.
     */
    public final static int DEFAULT_WIDTH = 162;

    private int mMenuHeight;
    private int mMenuWidth;
    private int mMenuRight;

    private TextView mHistoryView;
    private TextView mCollectView;
    private TextView mSettingView;
    private LinearLayout mRootLayout;
    private BaseActivity mContext;

    private ImageView mMenuView;
    private View mCoverView;

    /**
     * Created by the first getInstance call. Below Honeycomb, hideWithAnimation clears it so a new
     * window is built next time.
     */
    private static ToolbarMenuWindow sInstance;
    private static Handler mHandler = new Handler();

    private AnimatorSet mAppearAnimatorSet = null;
    private AnimatorSet mDisappearAnimatorSet = null;

    public AlphaAnimation mHideAnimation = null;
    public AlphaAnimation mShowAnimation = null;

    float lastPosOffSet = 0;
    float curPosOffSet = 0;

    /**
     * Only the first caller's activity is passed to the constructor. Later calls return the same
     * window, and showMenu re-points mContext at the activity it is given.
     */
    public static synchronized ToolbarMenuWindow
    getInstance(BaseActivity activity) {
        if (sInstance == null)
            sInstance = new ToolbarMenuWindow(activity);
        return sInstance;
    }

    /**
     * The order matters: the dimensions must be read before initLayout uses mMenuHeight. The
     * layout must be set as content before the animator sets are built, because they target
     * getContentView().
     */
    private ToolbarMenuWindow(BaseActivity activity) {
        super(activity);
        mContext = activity;
        initDimension();
        initLayout();
        initDisappearAnimation();
        initAppearAnimation();
        initView();
    }

    private void initView() {
        mHistoryView = (TextView) mRootLayout.findViewById(R.id.trans_menu_history);
        mCollectView = (TextView) mRootLayout.findViewById(R.id.trans_menu_collect);
        mSettingView = (TextView) mRootLayout.findViewById(R.id.trans_menu_setting);

        mHistoryView.setOnClickListener(this);
        mCollectView.setOnClickListener(this);
        mSettingView.setOnClickListener(this);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Any other key, and MENU or BACK when nothing is animating, falls through to default
        // handling.
        int keyCode = event.getKeyCode();

        // While animating, MENU or BACK hides the menu
        if ((keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_BACK)
                && isAnimating()) {
            hideWithAnimation();
            return true;
        }

        return super.dispatchKeyEvent(event);
    }

    private void initDimension() {
        mMenuHeight = getResources().getDimensionPixelSize(R.dimen.trans_toolbar_menu_height);
        mMenuWidth = getResources().getDimensionPixelSize(R.dimen.trans_toolbar_menu_item_width);
        mMenuRight = getResources().getDimensionPixelSize(R.dimen.trans_toolbar_menu_padding_right);
    }

    private void initLayout() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);

        // Inflated with no parent, so the layout params are set explicitly: wrap-content width and
        // the fixed menu height.
        mRootLayout = (LinearLayout) inflater.inflate(R.layout.trans_toolbar_menu,
                null);
        mRootLayout.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, mMenuHeight));
        setContentView(mRootLayout);
        setFocusable(true);
    }

    private boolean isAnimationStarted(Animator animatorSet) {
        return null != animatorSet && animatorSet.isStarted();
    }

    /**
     * An animated hide is skipped while either set is running, so a second request cannot restart
     * the disappear set mid-way. A non-animated hide dismisses at once, with no cover fade.
     */
    public void hide(boolean isAnimation) {

        if (isAnimation) {

            if (!isAnimationStarted(mAppearAnimatorSet) &&
                    !isAnimationStarted(mDisappearAnimatorSet)) {
                startDisappearAnimation();
            }

        } else {
            this.dismiss();
        }
    }

    public void showMenu(BaseActivity activity) {
        mContext = activity;

        // UNSPECIFIED specs let the layout report its natural width, which is needed before it is
        // first shown.
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        mRootLayout.measure(w, h);
        int menuWidth = mRootLayout.getMeasuredWidth();
        // Right-aligns the menu with a margin. For example, screen 1080, menu 400 and margin 24
        // give x = 656.
        int xPos = CommonLib.getScreenWidth(mContext) - menuWidth - mMenuRight;
        int yPos = getResources().getDimensionPixelSize(R.dimen.menu_show_location_y);

        // Anchored to the decor view of the activity just passed in, not the one the window was
        // built with.
        FrameLayout content = (FrameLayout) mContext.getWindow()
                .getDecorView();

        showAtLocation(content, Gravity.LEFT | Gravity.TOP, xPos, yPos);
        startAppearAnimation();
        setMenuButtonSelected(true);
    }

    public void setMenuButtonSelected(boolean selected) {
        if (mMenuView != null) {
            mMenuView.setSelected(selected);
        }
    }

    /**
     * hide menu with animation
     */
    @Override
    public void hideWithAnimation() {
        // Does nothing while the appear set is still running or when the menu is not showing.
        // mIsShowing is cleared before the set starts, so a repeat call during the fade is
        // ignored.
        if (!mAppearAnimatorSet.isStarted() && isShowing()) {
            mIsShowing = false;
            mDisappearAnimatorSet.start();

            // Below Honeycomb the singleton is dropped, so the next getInstance builds a fresh
            // window.
            if (CommonLib.isLowVersion()) {
                sInstance = null;
            }

            setMenuButtonSelected(false);
            // The disappear set dismisses the popup when it ends, so its animation is seen.
            setHideAnimation(mCoverView, 300);
        }
    }

    /**
     * The cover view and button are stored before deciding, so both branches animate and select
     * the ones given on this call.
     */
    public void toggleShow(
            BaseActivity activity,
            View coverView,
            ImageView moreBtn) {

        mCoverView = coverView;
        mMenuView = moreBtn;

        if (isShown()) {
            startDisappearAnimation();
        } else {
            showMenu(activity);
        }
    }

    /**
     * Both sets are built in the constructor, so neither is null here.
     */
    private boolean isAnimating() {
        return mDisappearAnimatorSet.isStarted() || mAppearAnimatorSet.isStarted();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Touches are consumed, not passed on, while either set runs.
        if (isAnimating())
            return true;

        Rect menuRect = new Rect();
        mRootLayout.getGlobalVisibleRect(menuRect);
        // Only ACTION_DOWN outside the menu's visible rectangle hides it. Other actions, and any
        // touch inside, return false.
        if (event.getAction() == MotionEvent.ACTION_DOWN &&
                !menuRect.contains((int) event.getX(), (int) event.getY())) {
            hideWithAnimation();
            return true;
        }

        return false;
    }

    private void allTransHistory() {
        // Uses the tracker's current activity rather than mContext. When none is tracked, nothing
        // is launched. The same pattern is used by allCollects and openSetting.
        Activity activity = ActivityTracker.getInstance().getCurrentActivity();
        if (activity != null) {
            Intent intent = new Intent(activity, HistoryListActivity.class);
            // NEW_TASK is added to the intent. exitAnimation is applied to the launching activity
            // after the start call.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
            ActivityHelper.exitAnimation(activity);
        }
    }

    private void allCollects() {
        Activity activity = ActivityTracker.getInstance().getCurrentActivity();
        if (activity != null) {
            Intent intent = new Intent(activity, CollectListActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
            ActivityHelper.exitAnimation(activity);
        }
    }

    public void openSetting() {
        Activity activity = ActivityTracker.getInstance().getCurrentActivity();
        if (activity != null) {
            Intent intent = new Intent(activity, SettingActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
            ActivityHelper.exitAnimation(activity);
        }
    }

    /**
     * Compares the device model with one fixed model string.
     */
    public static boolean isSuchOs() {
        return TextUtils.equals(Build.MODEL, "MI-ONE Plus");
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        // Each entry first launches its screen, then hides the menu, then sends a fixed event name
        // with mContext.
        if (R.id.trans_menu_history == id) {
            allTransHistory();
            hideWithAnimation();
            MobclickAgent.onEvent(mContext, "history");
        } else if (R.id.trans_menu_setting == id) {
            openSetting();
            hideWithAnimation();
            MobclickAgent.onEvent(mContext, "setting");
        } else if (R.id.trans_menu_collect == id) {
            allCollects();
            hideWithAnimation();
            MobclickAgent.onEvent(mContext, "collect");
        }
    }

    /**
     * Builds the set on demand, then starts it with no check of whether either set is already
     * running. The end listener still dismisses the window.
     */
    private void startDisappearAnimation() {
        if (mDisappearAnimatorSet == null)
            initDisappearAnimation();
        mDisappearAnimatorSet.start();
        setHideAnimation(mCoverView, 300);
        setMenuButtonSelected(false);
    }

    @SuppressWarnings("deprecation")
    public void initAppearAnimation() {
        mAppearAnimatorSet = new AnimatorSet();

        // The content fades in over 300 ms with an accelerating curve. The scale and window-alpha
        // animators run for 400 ms, so the whole set lasts 400 ms.
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(getContentView(),
                "alpha", 0f, 1f);
        alphaAnimator.setStartDelay(sMenuAlphaAppearDelay);
        alphaAnimator.setDuration(sMenuAlphaAppearAnimationDuration);
        alphaAnimator.setInterpolator(new AccelerateInterpolator());

        AnimatorSet menuAnimatorSet = new AnimatorSet();
        // Scaling passes 1.1 before settling at 1, a small overshoot.
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(getContentView(), "scaleX",
                0, 1.1f, 1f);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(getContentView(), "scaleY",
                0, 1.1f, 1f);
        menuAnimatorSet.playTogether(scaleXAnimator, scaleYAnimator);
        menuAnimatorSet.setDuration(sScaleAnimationDuration);

        ObjectAnimator justAlphaAnimator = ObjectAnimator.ofFloat(this, "alpha", 0, 1)
                .setDuration(sScaleAnimationDuration);

        mAppearAnimatorSet.playTogether(
                alphaAnimator, // 菜单面板的alpha动画
                menuAnimatorSet, // 菜单面板的缩放动画 
                justAlphaAnimator // 菜单面板所处window的alpha动画
        );

        mAppearAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {

                // Resets scale and alpha to 0 at start, so no fully drawn frame appears before the
                // first animated frame.
                ViewHelper.setScaleX(getContentView(), 0);
                ViewHelper.setScaleY(getContentView(), 0);
                ViewHelper.setAlpha(getContentView(), 0.0f);
                // The pivot is (DEFAULT_WIDTH dp, 0), the top-right corner of the menu, so the menu
                // grows out of that corner.
                ViewHelper.setPivotX(getContentView(),
                        ActivityHelper.dpToPx(getContext(), DEFAULT_WIDTH)
                        );
                ViewHelper.setPivotY(getContentView(), 0);
            }
        });
    }

    private void initDisappearAnimation() {
        mDisappearAnimatorSet = new AnimatorSet();

        // The content fades out in 200 ms, while the scale and window alpha take 400 ms. The
        // content is therefore invisible for the second half, and dismiss runs only after 400 ms.
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(getContentView(),
                "alpha", 1f, 0f);
        alphaAnimator.setStartDelay(0);
        alphaAnimator.setDuration(sMenuAlphaDisppearAnimationDuration);

        AnimatorSet menuAnimatorSet = new AnimatorSet();
        // The reverse of the appear scale: 1 up to 1.1, then down to 0.
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(getContentView(), "scaleX",
                1, 1.1f, 0f);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(getContentView(), "scaleY",
                1, 1.1f, 0f);
        menuAnimatorSet.playTogether(scaleXAnimator, scaleYAnimator);
        menuAnimatorSet.setDuration(sScaleAnimationDuration);

        ObjectAnimator justAlphaAnimator = ObjectAnimator.ofFloat(this, "alpha", 1, 0)
                .setDuration(sScaleAnimationDuration);
        mDisappearAnimatorSet.playTogether(
                menuAnimatorSet,
                alphaAnimator,
                justAlphaAnimator
        );
        mDisappearAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {

                dismiss();
            }
        });
    }

    private void startAppearAnimation() {
        if (mAppearAnimatorSet == null) {
            initAppearAnimation();
        }
        // The cover fade starts just before the menu animation, and both use roughly the same
        // duration.
        setShowAnimation(mCoverView, 300);
        mAppearAnimatorSet.start();
    }

    /**
     * A null mask, for example before toggleShow has supplied one, or a negative duration, does
     * nothing. Any earlier show animation is cancelled first so two fades do not compete.
     */
    public void setShowAnimation(final View mask, int duration) {
        if (mask == null || duration < 0) {
            return;
        }

        if (mShowAnimation != null) {
            mShowAnimation.cancel();
        }

        mShowAnimation = new AlphaAnimation(0, 1);
        mShowAnimation.setDuration(duration);
        // fillAfter is false, so the mask returns to its own alpha once the fade ends.
        mShowAnimation.setFillAfter(false);
        mShowAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                mask.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

        });
        mask.startAnimation(mShowAnimation);
    }

    /**
     * Mirrors setShowAnimation. Because fillAfter is false the mask would snap back to full alpha,
     * so setting it GONE at the end is what keeps it hidden.
     */
    public void setHideAnimation(final View mask, int duration) {
        if (mask == null || duration < 0) {
            return;
        }

        if (mHideAnimation != null) {
            mHideAnimation.cancel();
        }
        mHideAnimation = new AlphaAnimation(1, 0);
        mHideAnimation.setDuration(duration);
        mHideAnimation.setFillAfter(false);
        mHideAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mask.setVisibility(View.GONE);
            }
        });
        mask.startAnimation(mHideAnimation);
    }
}
