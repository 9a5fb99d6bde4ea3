// Stand-in for the GDT (Tencent) ad SDK's banner size: only the standard banner exists.
package com.qq.e.ads.banner;

/** Banner ad sizes. */
public enum ADSize {
    BANNER
}
