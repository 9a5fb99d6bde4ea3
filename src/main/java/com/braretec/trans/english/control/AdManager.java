package com.braretec.trans.english.control;

import android.content.Context;

import com.braretec.trans.english.utils.PrefUtil;

/**
 * The result banner's reload rule: once the user has closed it, it comes back only after
 * MODULE_AD_RELOAD_INTERVAL has passed.
 */
public class AdManager {

    public static final long MODULE_AD_RELOAD_INTERVAL = 30 * 60 * 1000L;
    private static final String MODULE_AD_CLOSED_KEY = "module_ad_closed_time_key";

    public static void recordModuleAdClosed(Context context) {
        PrefUtil.putString(context, MODULE_AD_CLOSED_KEY, String.valueOf(System.currentTimeMillis()));
    }

    public static boolean canReloadModuleAd(Context context) {
        long closedTime = Long.parseLong(PrefUtil.getString(context, MODULE_AD_CLOSED_KEY, "0"));
        return System.currentTimeMillis() - closedTime >= MODULE_AD_RELOAD_INTERVAL;
    }
}
