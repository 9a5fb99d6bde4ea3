// Stand-in for the GDT (Tencent) ad SDK's banner listener.
package com.qq.e.ads.banner;

/** Receives banner events; all calls arrive on the main thread. */
public abstract class AbstractBannerADListener {

    /** No ad could be served. */
    public abstract void onNoAD(int errorCode);

    /** The (placeholder) ad was received and is shown. */
    public abstract void onADReceiv();

    /** The ad was clicked. */
    public void onADClicked() {
    }

    /** The ad was closed with its close button. */
    public void onADClosed() {
    }
}
