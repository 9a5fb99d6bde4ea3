// Stand-in for the GDT (Tencent) ad SDK's banner view: serves one local placeholder banner.
package com.qq.e.ads.banner;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/** A banner that, when loaded, shows a placeholder ad about 50dp high. */
public class BannerView extends FrameLayout {

    private static final String TAG = "BannerView";

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final String mAppId;
    private final String mPosId;
    private int mRefreshSeconds;
    private boolean mShowClose;
    private AbstractBannerADListener mListener;

    /**
     * The size argument is ignored in this stub and the banner is always about 50dp high, while
     * the GDT SDK sizes the banner from it.
     */
    public BannerView(Activity activity, ADSize size, String appId, String posId) {
        super(activity);
        mAppId = appId;
        mPosId = posId;
    }

    /** Stores the refresh interval; the placeholder never refreshes. */
    public void setRefresh(int seconds) {
        mRefreshSeconds = seconds;
    }

    /** Whether the next loaded banner gets a close button. */
    public void setShowClose(boolean show) {
        mShowClose = show;
    }

    public void setADListener(AbstractBannerADListener l) {
        mListener = l;
    }

    /** Fills the banner with the placeholder ad (on the main thread), then reports onADReceiv. */
    public void loadAD() {
        // Nothing is fetched and onNoAD is never called in this stub, unlike the GDT SDK, which
        // requests an ad over the network and reports onNoAD when none is served.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                fill();
                if (mListener != null) {
                    mListener.onADReceiv();
                }
            }
        });
    }

    private void fill() {
        removeAllViews();
        float density = getResources().getDisplayMetrics().density;
        int height = (int) (50 * density + 0.5f);
        int padding = (int) (12 * density + 0.5f);

        TextView ad = new TextView(getContext());
        ad.setText("广告 · 占位横幅");
        ad.setTextColor(Color.WHITE);
        ad.setBackgroundColor(0xFF3F51B5);
        ad.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        ad.setGravity(Gravity.CENTER);
        ad.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "placeholder banner clicked");
                if (mListener != null) {
                    mListener.onADClicked();
                }
            }
        });
        addView(ad, new LayoutParams(LayoutParams.MATCH_PARENT, height));

        if (mShowClose) {
            TextView close = new TextView(getContext());
            close.setText("×");
            close.setTextColor(0xFF212121);
            close.setBackgroundColor(0xFFFFC107);
            close.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            close.setGravity(Gravity.CENTER);
            close.setPadding(padding, 0, padding, 0);
            close.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i(TAG, "placeholder banner closed");
                    removeAllViews();
                    if (mListener != null) {
                        mListener.onADClosed();
                    }
                }
            });
            addView(close, new LayoutParams(LayoutParams.WRAP_CONTENT, height,
                    Gravity.END | Gravity.CENTER_VERTICAL));
        }
        Log.i(TAG, "placeholder banner shown appId=" + mAppId + " posId=" + mPosId
                + " refresh=" + mRefreshSeconds + " showClose=" + mShowClose);
    }
}
