/*
 * Checks ad behaviour through TransActivity's fields: the home banner and native card, the result
 * banner's close and reload delay, the app wall dialog, and the native button's text for each app
 * status. closedAgo rewrites the stored close time in preferences, and the reload assertions
 * depend on AdManager reading that same key, so the interval is tested without waiting. Logged
 * events are checked through Robolectric's ShadowLog.
 */
package com.braretec.trans.english;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.braretec.trans.english.activity.TransActivity;
import com.braretec.trans.english.control.AdManager;
import com.braretec.trans.english.utils.PrefUtil;
import com.braretec.tsfrans.englishq.R;
import com.qq.e.ads.nativ.NativeADDataRef;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

public class AdsTest extends AppTest {

    private static boolean logged(String tag, String text) {
        // True if any message logged under the tag contains the text.
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(log -> log.msg.contains(text));
    }

    /** Moves the last banner close back by the given time. */
    private static void closedAgo(Context context, long millis) {
        // The time is stored as the text of a millisecond timestamp. "Now minus the full interval"
        // makes the last close exactly one interval old.
        PrefUtil.putString(context, "module_ad_closed_time_key",
                String.valueOf(System.currentTimeMillis() - millis));
    }

    /** J16: home banner and native card, the result banner's close and reload, the app wall. */
    @Test
    public void adsShowAndFollowTheirRules() {
        TransActivity activity = launchHome();
        assertEquals(1, activity.homeBannerContainer.getChildCount());
        assertEquals(View.VISIBLE, activity.homeBannerModule.getVisibility());
        assertEquals(View.VISIBLE, activity.homeAdModule.getVisibility());
        assertEquals("广告占位", ((TextView) activity.findViewById(R.id.home_native_text_name)).getText());
        TextView button = (TextView) activity.findViewById(R.id.home_native_btn_download);
        assertEquals("查看详情", button.getText().toString());
        button.performClick();
        assertTrue(logged("NativeAD", "clicked"));

        translate(activity, "你好");
        assertTrue(activity.resultBannerLoaded);
        // The close button is taken to be the banner view's second child.
        View closeButton = ((android.view.ViewGroup) activity.resultBannerView).getChildAt(1);
        closeButton.performClick();
        assertTrue(activity.resultBannerClosed);
        // Closing records the close time, so the banner may not reload right away.
        assertFalse(AdManager.canReloadModuleAd(activity));

        activity.closeResultModuleButton.performClick();
        // A new translation within the interval keeps the banner closed.
        translate(activity, "谢谢");
        assertTrue(activity.resultBannerClosed);
        activity.closeResultModuleButton.performClick();
        // Once the stored close is a full interval old, the next translation loads the banner
        // again.
        closedAgo(activity, AdManager.MODULE_AD_RELOAD_INTERVAL);
        translate(activity, "再见");
        assertFalse(activity.resultBannerClosed);

        // Tapping the more link must open the app wall dialog and log both event names.
        activity.resultTitleMoreText.performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(logged("MobclickAgent", "adAppWall"));
        assertTrue(logged("MobclickAgent", "writingtrans"));
    }

    /** J16: no home banner from the ad service hides its module. */
    @Test
    public void homeBannerHiddenWithoutAd() {
        TransActivity activity = launchHome();
        activity.mainHandler.sendEmptyMessage(4);
        // waitUntil keeps running the main looper so the handler processes the message. It fails
        // after 10 seconds if the module is still showing.
        waitUntil(() -> activity.homeBannerModule.getVisibility() == View.GONE);
    }

    @Test
    public void resultBannerReloadsOnlyAfterInterval() {
        Context context = RuntimeEnvironment.getApplication();
        // With no close recorded, reloading is allowed.
        assertTrue(AdManager.canReloadModuleAd(context));
        AdManager.recordModuleAdClosed(context);
        assertFalse(AdManager.canReloadModuleAd(context));
        // One minute short of the interval still blocks; once a full interval has passed,
        // reloading is allowed again.
        closedAgo(context, AdManager.MODULE_AD_RELOAD_INTERVAL - 60000);
        assertFalse(AdManager.canReloadModuleAd(context));
        closedAgo(context, AdManager.MODULE_AD_RELOAD_INTERVAL);
        assertTrue(AdManager.canReloadModuleAd(context));
    }

    @Test
    public void nativeButtonTextFollowsAppStatus() {
        TransActivity activity = launchHome();
        TextView button = (TextView) activity.findViewById(R.id.home_native_btn_download);
        // Statuses and expected labels are paired by index. Status 4 expects a label built from
        // getProgress's 45. Status 3 expects the same text the card showed at launch.
        int[] statuses = { 0, 1, 2, 4, 8, 16, 3 };
        String[] texts = { "点击下载", "点击启动", "点击更新", "下载中45%", "点击安装", "下载失败,点击重试", "查看详情" };
        for (int i = 0; i < statuses.length; i++) {
            // Replaces the activity's ad and redraws the card from it.
            activity.nativeAd = new AppAd(statuses[i]);
            activity.updateNativeAd();
            assertEquals(texts[i], button.getText().toString());
        }
    }

    /** An app ad in a given download status. */
    private static class AppAd implements NativeADDataRef {
        /**
         * Only the status varies; every other getter returns a constant or null.
         */
        private final int status;

        AppAd(int status) {
            this.status = status;
        }

        public String getIconUrl() {
            return null;
        }

        public String getTitle() {
            return "app";
        }

        public String getDesc() {
            return null;
        }

        public String getImgUrl() {
            return null;
        }

        public boolean isAPP() {
            return true;
        }

        public int getAPPStatus() {
            return status;
        }

        public int getProgress() {
            return 45;
        }

        public void onExposured(View view) {
        }

        public void onClicked(View view) {
        }
    }
}
