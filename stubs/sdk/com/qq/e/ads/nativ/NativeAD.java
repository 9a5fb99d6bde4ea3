// Stand-in for the GDT (Tencent) ad SDK's native ad loader: serves text-only placeholder ads.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/** Loads placeholder native ads; results arrive on the main thread. */
public class NativeAD {

    private static final String TAG = "NativeAD";

    /** Receives the result of {@link #loadAD(int)}. */
    public interface NativeAdListener {
        void onADLoaded(List<NativeADDataRef> list);

        void onNoAD(int errorCode);
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final NativeAdListener mListener;

    public NativeAD(Context context, String appId, String posId, NativeAdListener listener) {
        mListener = listener;
    }

    /** Posts {@code count} placeholder ads to the listener, or onNoAD(501) if count &lt; 1. */
    public void loadAD(final int count) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener == null) {
                    return;
                }
                if (count < 1) {
                    mListener.onNoAD(501);
                    return;
                }
                List<NativeADDataRef> list = new ArrayList<>();
                for (int i = 0; i < count; i++) {
                    list.add(new PlaceholderAd(i));
                }
                mListener.onADLoaded(list);
            }
        });
    }

    /** A text-only placeholder ad without images. */
    private static final class PlaceholderAd implements NativeADDataRef {
        private final int mIndex;

        PlaceholderAd(int index) {
            mIndex = index;
        }

        @Override
        public String getIconUrl() {
            return null;
        }

        @Override
        public String getTitle() {
            return "广告占位";
        }

        @Override
        public String getDesc() {
            return "这是一条占位广告。";
        }

        @Override
        public String getImgUrl() {
            return null;
        }

        @Override
        public boolean isAPP() {
            return false;
        }

        @Override
        public int getAPPStatus() {
            return 0;
        }

        @Override
        public int getProgress() {
            return 0;
        }

        @Override
        public void onExposured(View view) {
            Log.i(TAG, "placeholder ad #" + mIndex + " exposed in " + view);
        }

        @Override
        public void onClicked(View view) {
            Log.i(TAG, "placeholder ad #" + mIndex + " clicked in " + view);
        }
    }
}
