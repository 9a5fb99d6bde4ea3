// Stand-in for the GDT (Tencent) ad SDK's native ad data.
package com.qq.e.ads.nativ;

import android.view.View;

/** One native ad: its texts and images, plus exposure/click reporting. */
public interface NativeADDataRef {

    String getIconUrl();

    String getTitle();

    String getDesc();

    String getImgUrl();

    boolean isAPP();

    int getAPPStatus();

    int getProgress();

    /** Reports that the ad was shown in {@code view}. */
    void onExposured(View view);

    /** Reports that the ad shown in {@code view} was clicked. */
    void onClicked(View view);
}
