// Stand-in for the GDT (Tencent) ad SDK's app wall: shows a plain placeholder dialog.
package com.qq.e.ads.appwall;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.Log;

/** An "app recommendations" wall that only shows a placeholder dialog. */
public class APPWall {

    private static final String TAG = "APPWall";

    private final Activity mActivity;
    private final String mAppId;
    private final String mPosId;
    private int mOrientation;

    public APPWall(Activity activity, String appId, String posId) {
        mActivity = activity;
        mAppId = appId;
        mPosId = posId;
    }

    /** Stores the requested orientation; the placeholder dialog ignores it. */
    public void setScreenOrientation(int orientation) {
        mOrientation = orientation;
    }

    /** Shows the placeholder app wall dialog on the activity. */
    public void doShowAppWall() {
        Log.i(TAG, "doShowAppWall appId=" + mAppId + " posId=" + mPosId
                + " orientation=" + mOrientation);
        new AlertDialog.Builder(mActivity)
                .setTitle("应用推荐")
                .setMessage("这是占位的应用墙，暂无推荐应用。")
                .setPositiveButton("关闭", null)
                .show();
    }
}
