package com.braretec.trans.english;

import android.app.Application;
import android.webkit.CookieSyncManager;

import com.braretec.trans.english.control.TransManager;

/**
 * Loads the stored history and favourites at start, so new entries go in front of them, and
 * sets up the cookie sync the site screen uses.
 */
public class TransApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        CookieSyncManager.createInstance(this);
        TransManager.getInstance(this).loadHistoryList();
        TransManager.getInstance(this).loadCollectList();
    }
}
