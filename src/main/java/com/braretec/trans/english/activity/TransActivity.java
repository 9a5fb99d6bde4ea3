/*
 * Drives the main translation screen: it wires the home page, the translation result panel, the
 * dictionary panel and the daily sentence card to click handlers, and swaps between them with
 * show/hide animations inherited from BaseActivity. onCreate finds the views first and only then
 * fills icons, daily data and the bottom banner, because those later steps write to fields that
 * the find methods set. Asynchronous results (home banner callbacks, daily sentence loads and
 * dictionary loads) are not acted on inline; they are posted as numbered messages to the inherited
 * mainHandler. The showingHistoryModule flag, the two result-banner flags and the playingSpeak
 * pair are the shared state that the show/hide, banner and audio methods read and update.
 */
package com.braretec.trans.english.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braretec.trans.english.image.ImageLoader;
import com.braretec.trans.english.bean.DailyEnglish;
import com.braretec.trans.english.bean.HistoryBean;
import com.braretec.trans.english.bean.TransResult;
import com.braretec.trans.english.bean.dictionary.Dictionary;
import com.braretec.trans.english.bean.dictionary.DictionaryBasic;
import com.braretec.trans.english.control.OnLoadListener;
import com.braretec.trans.english.control.AdManager;
import com.braretec.trans.english.control.ActivityTracker;
import com.braretec.trans.english.control.DictionaryManager;
import com.braretec.trans.english.control.TransManager;
import com.braretec.trans.english.daily.DailyEnglishDetailActivity;
import com.braretec.trans.english.daily.DailyEnglishListActivity;
import com.braretec.trans.english.daily.DailyEnglishManager;
import com.braretec.trans.english.englishlife.EnglishLifeListActivity;
import com.braretec.trans.english.site.EnglishSitesDetailActivity;
import com.braretec.trans.english.site.EnglishSitesListActivity;
import com.braretec.trans.english.ui.ToolbarMenuWindow;
import com.braretec.trans.english.utils.CommonLib;
import com.braretec.trans.english.utils.LogUtil;
import com.braretec.trans.english.utils.ActivityHelper;
import com.braretec.tsfrans.englishq.R;
import com.qq.e.ads.appwall.APPWall;
import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.AbstractBannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class TransActivity extends BaseActivity implements OnClickListener {

    /**
     * Idle and playing icons come in pairs: each RespeakButton is the idle icon and its
     * PressedButton twin replaces it while audio plays. Clicking the idle one starts speech and
     * clicking the pressed one stops it.
     */
    public ImageView dailyRespeakButton;
    public ImageView dailyRespeakPressedButton;
    public ImageView dailyEnglishLogo;
    public ImageView speakTransButton;
    public ImageView menuButton;
    public ImageView switchLanguageExchangeButton;
    public ImageView transAgainButton;
    public ImageView languageTypeCountryImage;
    public ImageView switchLanguageToImage;
    public ImageView closeResultModuleButton;
    public TextView dailyDateText;
    public TextView dailyEnglishTitleText;
    public TextView dailyChineseTitleText;
    public TextView dailyEnglishContentText;
    public TextView dailyTitleMoreText;
    public TextView adMoreText;
    public TextView englishSitesMoreText;
    public TextView dailyEnglishMoreText;
    /**
     * These hold the same views as contentToText and contentFromText, which findResultViews looks
     * up again by the same ids. These copies exist only to carry the zoom click listener set in
     * initTopViews.
     */
    public TextView resultContentToView;
    public TextView resultContentFromView;
    public TextView contentFromText;
    public TextView contentToText;
    public TextView resultTitleMoreText;
    public ImageView collectButton;
    public ImageView resultRespeakButton;
    public ImageView resultRespeakPressedButton;
    public ImageView bottomSpeakButton;
    public ImageView editSpeakButton;
    public ImageView copyResultButton;
    public ImageView searchResultButton;
    public ImageView closeDictionaryButton;
    public Button transTextButton;
    public Button evaluatorButton;
    public Button dictionaryButton;
    public RelativeLayout dailyEnglishModule;
    public RelativeLayout resultModule;
    public RelativeLayout homeAdModule;
    public RelativeLayout homeModule;
    public RelativeLayout homeBannerModule;
    public RelativeLayout dictionaryResultModule;
    public RelativeLayout dictionaryLoadingModule;
    /**
     * Resolves the same container id as moduleBannerContainer, which loadModuleBanner fills with
     * the result banner.
     */
    public FrameLayout moduleBannerFrame;
    public TextView dictionaryTitleText;
    public TextView dictionaryUkText;
    public TextView dictionaryUsText;
    public TextView dictionaryBasicMessageText;
    public TextView dictionaryBasicTitleText;
    public TextView dictionaryWebMessageText;
    public TextView dictionaryWebTitleText;
    public LinearLayout switchLanguageLayout;
    public View menuBackgroundCover;

    /**
     * Time of the first back press of an exit pair, or 0 when no press is pending. onKeyDown sets
     * it back to 0 just before finishing.
     */
    public long lastBackPressedTime = 0;

    public ViewGroup moduleBannerContainer;
    /**
     * 首页展示的 bannerView
     * */
    public BannerView homeBannerView;
    /**
     * 翻译结果页面展示的 bannerView
     * */
    public BannerView resultBannerView;

    /**
     * 翻译结果页面的 banner 是否加载成功，以及是否被用户关闭
     * */
    public boolean resultBannerLoaded = false;
    /**
     * resultBannerClosed is cleared again every time loadModuleBanner attaches a new banner, so it
     * only means the current banner was closed.
     */
    public boolean resultBannerClosed = false;

    public ImageView ukRespeakButton;
    public ImageView ukRespeakPressedButton;
    
    public ImageView usRespeakButton;
    public ImageView usRespeakPressedButton;

    /**
     * The idle/pressed pair of the dictionary pronunciation that is playing now.
     * playSpeakAnimation sets it so that stopAudioAnimation knows which icons to restore; both are
     * null until the first playback.
     */
    public ImageView playingSpeakButton;
    public ImageView playingSpeakPressedButton;
    /**
     * Holds only the latest pronunciation player. Each new playback overwrites it after
     * stopAudioAnimation has stopped and released the previous one.
     */
    public MediaPlayer mediaPlayer;

    public RelativeLayout ukRespeakLayout;
    public RelativeLayout usRespeakLayout;
    public Button englishButton;
    public Button chineseButton;

    /**
     * True while the result panel is on screen. It keeps repeated show or hide calls from
     * replaying the slide animations, and it tells onResume and the back key what to do.
     */
    private boolean showingHistoryModule = false;

    public ViewGroup homeBannerContainer;

    /**
     * onCreate，入口
     * @param savedInstanceState
     * */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The calls below must stay in this order. initTopViews already calls
        // updateLanguageSelection, which needs the buttons it has just found. updateSpeakIcons,
        // initDailyEnglishData and initHomeBanner then write to views that the find methods must
        // set first.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trans_activity);
        LogUtil.log("trans english", "---- onCreate ----");

        // 将当前启动的Activity，置于一个统一管理对象中
        ActivityTracker.getInstance().addActivity(this);
        
        // 初始化首页顶部的界面
        initTopViews();

        // 查找首页的模块
        findHomeModules();

        // 查找翻译显示结果界面的数据
        findResultViews();

        // 查找词典界面的View
        findDictionaryViews();

        // 查找每日一句的View
        findDailyEnglishViews();

        // 更新首页语音识别和朗读的图标
        updateSpeakIcons();

        // 初始化每日一句的数据
        initDailyEnglishData();

        // 初始化首页底部的广告
        initHomeBanner();
    }

    /**
     * 初始状态底部，首页的广点通 bannerView
     * */
    private void initHomeBanner() {

        // The home banner is built with a refresh interval of 30 and attached at once. The
        // container keeps it for the life of the activity, and nothing in this class removes it.
        homeBannerContainer = (ViewGroup) findViewById(R.id.trans_home_banner_contain);
        homeBannerView = new BannerView(this, ADSize.BANNER,
                "YOUR_GDT_APP_ID", "YOUR_HOME_BANNER_POS_ID");
        homeBannerView.setRefresh(30);
        homeBannerView.setADListener(new AbstractBannerADListener() {

            @Override
            public void onNoAD(int errorCode) {
                // A load failure is not handled here. Code 4 goes to the inherited mainHandler, so
                // the reaction runs through the handler rather than inside the ad callback.
                Message message = new Message();
                message.what = 4;
                mainHandler.sendMessage(message);
            }

            @Override
            public void onADReceiv() {
                // A successful load likewise only posts code 5 to mainHandler.
                Message message = new Message();
                message.what = 5;
                mainHandler.sendMessage(message);
            }

            @Override
            public void onADClicked() {
                // Clicks and closes only record analytics events. No layout changes happen in
                // these two callbacks.
                super.onADClicked();
                // 埋点：广点通的首页的banner广告的点击数量和频率
                MobclickAgent.onEvent(TransActivity.this, "transHomeAdClicked");
            }

            @Override
            public void onADClosed() {
                super.onADClosed();
                // 埋点：广点通的首页的banner广告的关闭数量和频率
                MobclickAgent.onEvent(TransActivity.this, "transHomeAdClosed");
            }
        });
        homeBannerView.loadAD();
        homeBannerContainer.addView(homeBannerView);
    }

    /**
     * @Title: initTopViews
     * @Description: 首页顶部，除了底部，不属于具体的某个模块的view
     */
    private void initTopViews() {
        menuBackgroundCover = findViewById(R.id.menu_background_cover);
        // The alpha is 80 on the 0–255 scale, about 31% opaque, so the cover dims the page without
        // hiding it.
        menuBackgroundCover.getBackground().setAlpha(80);
        // The handler always returns true, so the cover consumes every touch while it is visible.
        // The first touch hides an open menu, and nothing underneath receives it.
        menuBackgroundCover.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ToolbarMenuWindow menu = ToolbarMenuWindow
                        .getInstance(TransActivity.this);
                if (menu != null && menu.isShown()) {
                    menu.hideWithAnimation();
                }
                return true;
            }
        });

        inputEditText = (EditText) findViewById(R.id.trans_edit_text);
        // Gaining focus calls onInputFocused; losing focus does nothing.
        inputEditText.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    onInputFocused();
                }
            }
        });

        // 首页底部的输入框的hintText
        if (TransManager.isChineseSpeak(this)) {
            // updateLanguageSelection sets the same hint again at the end of this method, so both
            // places must choose the same string for each language.
            inputEditText.setHint(R.string.speak_chinese_hide);
        } else {
            inputEditText.setHint(R.string.speak_english_hide);
        }

        // speak_trans_button
        speakTransButton = (ImageView) findViewById(R.id.speak_trans_button);
        speakTransButton.setOnClickListener(this);

        // trans_text_button
        transTextButton = (Button) findViewById(R.id.trans_text_button);
        transTextButton.setOnClickListener(this);

        // actionbar_menu
        menuButton = (ImageView) findViewById(R.id.actionbar_menu);
        menuButton.setOnClickListener(this);

        // trans_switch_language_layout
        switchLanguageLayout = (LinearLayout) findViewById(R.id.trans_switch_language_layout);
        switchLanguageLayout.setOnClickListener(this);

        // trans_switch_language_to
        switchLanguageToImage = (ImageView) findViewById(R.id.trans_switch_language_to);
        switchLanguageToImage.setOnClickListener(this);

        // trans_language_type_country
        languageTypeCountryImage = (ImageView) findViewById(R.id.trans_language_type_country);
        languageTypeCountryImage.setOnClickListener(this);

        // trans_switch_language_exchange
        switchLanguageExchangeButton = (ImageView) findViewById(R.id.trans_switch_language_exchange);
        switchLanguageExchangeButton.setOnClickListener(this);

        // trans_again_button
        transAgainButton = (ImageView) findViewById(R.id.trans_again_button);
        transAgainButton.setOnClickListener(this);

        // ad_more
        adMoreText = (TextView) findViewById(R.id.ad_more);
        adMoreText.setOnClickListener(this);

        // english_sites_more
        englishSitesMoreText = (TextView) findViewById(R.id.english_sites_more);
        englishSitesMoreText.setOnClickListener(this);

        // 底部悬浮的语音按钮
        bottomSpeakButton = (ImageView) findViewById(R.id.trans_buttom_speak_button);
        bottomSpeakButton.setOnClickListener(this);

        // 底部输入框的，悬浮的语音按钮
        editSpeakButton = (ImageView) findViewById(R.id.trans_edit_speak_button);
        editSpeakButton.setOnClickListener(this);

        // 每日一句的，更多每日一句
        dailyEnglishMoreText = (TextView) findViewById(R.id.daily_english_more);
        dailyEnglishMoreText.setOnClickListener(this);

        // 翻译结果页面，点击放大查看
        resultContentToView = (TextView) findViewById(R.id.trans_module_content_to);
        resultContentToView.setOnClickListener(this);

        // 翻译结果页面，点击放大查看
        resultContentFromView = (TextView) findViewById(R.id.trans_module_content_from);
        resultContentFromView.setOnClickListener(this);

        // 首页的，点击后，切换的老外语音录制评价器
        evaluatorButton = (Button) findViewById(R.id.trans_home_evaluator_button);

        // 首页的中英文的切换
        englishButton = (Button) findViewById(R.id.trans_exchange_english_button);
        // The evaluator button gets no listener here. updateHistoryModule attaches one for each
        // result, so it does nothing before the first translation.
        englishButton.setOnClickListener(this);
        chineseButton = (Button) findViewById(R.id.trans_exchange_chinese_button);
        chineseButton.setOnClickListener(this);

        // This runs last because it touches chineseButton, englishButton, languageTypeCountryImage
        // and inputEditText, all of which are found above.
        updateLanguageSelection();
    }

    /**
     * @Title: updateLanguageSelection
     * @Description: 根据中英文选择来调整
     */
    public void updateLanguageSelection() {
        // Re-applies the stored speak language to the buttons, the big icon and the hint, and
        // writes it back through setChineseLanguage or setEnglishLanguage. Unlike
        // switchToChineseSpeak and switchToEnglishSpeak, it shows no toast, keeps the input text
        // and does not call onSpeakLanguageChanged.
        if (TransManager.isChineseSpeak(this)) {
            chineseButton.setSelected(true);
            englishButton.setSelected(false);
            chineseButton.setTextColor(getResources()
                    .getColor(R.color.white));
            englishButton.setTextColor(getResources().getColor(
                    R.color.titlebar_name));
            // trans_language_type_country
            languageTypeCountryImage.setBackground(getResources().getDrawable(
                    R.drawable.trans_speak_chinese));

            // 切换语音类型
            TransManager.setChineseLanguage(TransActivity.this);
            // 切换其他要通知的部分
            inputEditText.setHint(R.string.speak_chinese_hide);
        } else {
            chineseButton.setSelected(false);
            englishButton.setSelected(true);
            englishButton.setTextColor(getResources()
                    .getColor(R.color.white));
            chineseButton.setTextColor(getResources().getColor(
                    R.color.titlebar_name));
            // trans_language_type_country
            languageTypeCountryImage.setBackground(getResources().getDrawable(
                    R.drawable.trans_speak_english));

            // 切换语音类型
            TransManager.setEnglishLanguage(TransActivity.this);

            // 切换其他要通知的部分
            inputEditText.setHint(R.string.speak_english_hide);
        }
    }

    /**
     * @Title: loadModuleBanner
     * @Description: 翻译结果首页面的广告banner加载。
     */
    public void loadModuleBanner() {

        // Each call builds a fresh banner with a close button. The container is cleared before the
        // add, so a reload replaces the old banner instead of stacking a second one.
        moduleBannerContainer = (ViewGroup) findViewById(R.id.trans_module_banner_contain);
        resultBannerView = new BannerView(this, ADSize.BANNER,
                "YOUR_GDT_APP_ID", "YOUR_RESULT_BANNER_POS_ID");
        resultBannerView.setRefresh(30);
        resultBannerView.setShowClose(true);
        resultBannerView.setADListener(new AbstractBannerADListener() {

            @Override
            public void onNoAD(int errorCode) {
                // 翻译界面的 banner 加载失败回调
                resultBannerLoaded = false;
                MobclickAgent.onEvent(TransActivity.this, "transResultAdError");
            }

            @Override
            public void onADReceiv() {
                // 广点通的翻译结果界面的banner广告的加载次数
                resultBannerLoaded = true;
                MobclickAgent.onEvent(TransActivity.this, "transResultAdSuccess");
            }

            @Override
            public void onADClosed() {

                super.onADClosed();
                // 用户手动点击关闭翻译结果页面顶部的bannerView
                resultBannerClosed = true;
                AdManager.recordModuleAdClosed(TransActivity.this);
                // 广点通的翻译结果界面的banner广告的关闭次数
                MobclickAgent.onEvent(TransActivity.this, "transResultAdClosed");
            }

            @Override
            public void onADClicked() {

                super.onADClicked();
                // 广点通的翻译结果界面的banner广告的点击次数
                MobclickAgent.onEvent(TransActivity.this, "transResultAdClicked");
            }
        });
        resultBannerView.loadAD();
        moduleBannerContainer.removeAllViews();
        moduleBannerContainer.addView(resultBannerView);
        // The flag is reset after attaching, so a newly shown banner counts as open.
        // resultBannerLoaded is left for the listener callbacks to set.
        resultBannerClosed = false;
    }

    /**
     * @Title: showResultModule
     * @Description: 当翻译完毕，调用此方法
     * 1 先展示翻译结果面页面的广告，然后再调用它的滑动，上拉动画
     */
    public void showResultModule() {
        // There are four cases for reloading the banner. Closed and AdManager allows it: reload.
        // Closed and not allowed: load nothing. Open and loaded: keep the current banner. Open but
        // never loaded, or the last load failed: reload. This check runs on every call, even when
        // the panel is already showing.
        if (resultBannerClosed) {
            if (AdManager.canReloadModuleAd(TransActivity.this)) {
                loadModuleBanner();
            }
        } else {
            if (!resultBannerLoaded) {
                loadModuleBanner();
            }
        }

        // Only the first call while the panel is hidden animates. It points the inherited current
        // speak pair at the result panel's respeak icons, then slides the result panel in and the
        // home module out over 300 ms.
        if (!showingHistoryModule) {
            showingHistoryModule = true;
            currentSpeakButton = resultRespeakButton;
            currentSpeakPressedButton = resultRespeakPressedButton;
            showWithAnimation(resultModule, 300);
            hideWithAnimation(homeModule, 300);
        }
    }

    /**
     * @Title: hideResultModule
     * @Description: 隐藏翻译结果界面
     */
    public void hideResultModule() {
        // Does nothing when the panel is already hidden. Otherwise it clears the input, hands the
        // current speak pair back to the daily sentence icons and swaps the modules back. It also
        // cancels recognition and stops playback, so nothing keeps running for a panel that is
        // gone.
        if (showingHistoryModule) {

            // 隐藏时，清空输入框
            inputEditText.setText(null);

            showingHistoryModule = false;
            currentSpeakButton = dailyRespeakButton;
            currentSpeakPressedButton = dailyRespeakPressedButton;
            showWithAnimation(homeModule, 300);
            hideWithAnimation(resultModule, 300);
            cancelRecognition();
            stopPlayback();
        }
    }

    /**
     * @Title: updateSpeakIcons
     * @Description: 更新，中英切换下的说话图标,首页所有朗读图标
     */
    public void updateSpeakIcons() {

        // The big icon shows the language being spoken and the corner icon shows the other one.
        // For Chinese, the big icon is Chinese and the corner icon is English; for English it is
        // the reverse.
        if (TransManager.isChineseSpeak(this)) {

            // 如果是要说中文，那么正上方显示：中文的说话图标，右上角显示：说英语的图标
            languageTypeCountryImage.setBackground(getResources().getDrawable(
                    R.drawable.trans_speak_chinese));
            switchLanguageToImage.setBackground(getResources().getDrawable(
                    R.drawable.trans_speak_english));

        } else {

            languageTypeCountryImage.setBackground(getResources().getDrawable(
                    R.drawable.trans_speak_english));
            switchLanguageToImage.setBackground(getResources().getDrawable(
                    R.drawable.trans_speak_chinese));
        }
    }

    /**
     * @Title: onNewIntent
     * @Description: 收到新的intent后，初始化每日一句
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Re-entering the running activity refreshes the daily sentence card. It uses the cached
        // sentence if there is one and requests it otherwise.
        LogUtil.log("trans english", "---- onNewIntent ----");
        // 获取每日一句的数据，展示出来
        initDailyEnglishData();
    }

    /**
     * @Title: findHomeModules
     * @Description: 首页的几个模块控件
     */
    public void findHomeModules() {

        dailyEnglishModule = (RelativeLayout) findViewById(R.id.daily_english_module);
        // The whole daily card is clickable, and onClick sends it to the same detail page as the
        // daily_english_more link.
        dailyEnglishModule.setOnClickListener(this);

        resultModule = (RelativeLayout) findViewById(R.id.trans_result_module);
        homeAdModule = (RelativeLayout) findViewById(R.id.home_ad_module);
        homeModule = (RelativeLayout) findViewById(R.id.trans_home_module);

        moduleBannerFrame = (FrameLayout) findViewById(R.id.trans_module_banner_contain);
        homeBannerModule = (RelativeLayout) findViewById(R.id.trans_home_banner_module);

        // The dictionary result panel and its loading panel are separate views. The dictionary
        // methods below show and hide them in turn.
        dictionaryResultModule = (RelativeLayout) findViewById(R.id.trans_dictionary_result_module);
        dictionaryLoadingModule = (RelativeLayout) findViewById(R.id.trans_dictionary_loading_module);
    }

    /**
     * @Title: findDailyEnglishViews
     * @Description: 查找每日一句的View
     */
    public void findDailyEnglishViews() {

        // 日期
        dailyDateText = (TextView) findViewById(R.id.daily_english_date);
        dailyEnglishTitleText = (TextView) findViewById(R.id.daily_english_english_title);
        dailyChineseTitleText = (TextView) findViewById(R.id.daily_english_chinese_title);
        dailyEnglishContentText = (TextView) findViewById(R.id.daily_english_english_content);

        // logo
        dailyEnglishLogo = (ImageView) findViewById(R.id.daily_english_logo);

        // respeak_button
        dailyRespeakButton = (ImageView) findViewById(R.id.daily_english_respeak_button);
        dailyRespeakButton.setOnClickListener(this);

        // respeak_pressed_button
        dailyRespeakPressedButton = (ImageView) findViewById(R.id.daily_english_respeak_pressed_button);
        dailyRespeakPressedButton.setOnClickListener(this);

        // 每日一句模块的更多
        dailyTitleMoreText = (TextView) findViewById(R.id.daily_english_title_more);
        // This title link opens the daily sentence list, while daily_english_more and the card
        // itself open the detail page.
        dailyTitleMoreText.setOnClickListener(this);
    }

    /**
     * @Title: updateDailyEnglish
     * @Description: 更新每日一句的数据到UI上
     */
    @Override
    public void updateDailyEnglish() {
        // The card is made visible before the data is read. With no cached sentence, it shows
        // whatever text it already had. The mapping is: content to the English title, note to the
        // Chinese title, translation to the content line and picture2 to the logo. Any exception
        // is swallowed and can leave the card partly filled.
        try {
            if (dailyEnglishModule != null) {
                dailyEnglishModule.setVisibility(View.VISIBLE);
            }
            DailyEnglish dailyEnglish = DailyEnglishManager.getInstance(this)
                    .getDailyEnglish();
            if (dailyEnglish != null) {
                dailyDateText.setText(dailyEnglish.dateline);
                dailyEnglishTitleText.setText(dailyEnglish.content);
                dailyChineseTitleText.setText(dailyEnglish.note);
                dailyEnglishContentText.setText(dailyEnglish.translation);
                ImageLoader.getInstance().display(dailyEnglish.picture2, dailyEnglishLogo);
            }
        } catch (Exception e) {
        }
    }

    /**
     * @Title: initDailyEnglishData
     * @Description: 初始化每日一句的入口
     */
    public void initDailyEnglishData() {
        // With a cached sentence, code 2 is posted right away. With none cached, the sentence is
        // requested and code 2 is posted only on success. Both paths end with the same message, so
        // the display step depends only on the handler's reaction to code 2.
        DailyEnglish dailyEnglish = DailyEnglishManager.getInstance(this)
                .getDailyEnglish();
        LogUtil.log("trans english", "initDailyEnglishDatas dailyEnglish = " + dailyEnglish);
        if (dailyEnglish != null) {
            // 有数据的情况下，展示首页数据
            Message message = new Message();
            message.what = 2;
            mainHandler.sendMessage(message);
        } else {
            // 没数据，请求每日一句的数据，完成后，展示
            requestDailyEnglishData();
        }
    }

    /**
     * @Title: requestDailyEnglishData
     * @Description: 请求每日一句的数据
     */
    public void requestDailyEnglishData() {
        LogUtil.log("trans english", "-- startRequestDailyEnglishDatas --");
        DailyEnglishManager.getInstance(this).loadDailyEnglish(
                new OnLoadListener() {

                    @Override
                    public void success() {
                        Message message = new Message();
                        message.what = 2;
                        mainHandler.sendMessage(message);
                    }

                    @Override
                    public void failure() {
                        // On failure the card is hidden rather than shown empty. This callback
                        // changes the view directly, while success goes through mainHandler.
                        if (dailyEnglishModule != null) {
                            dailyEnglishModule.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * 点击事件的统一入口
     * @param v
     * */
    @Override
    public void onClick(View v) {
        // Central dispatch for every view that registered this activity as its listener. Ids with
        // no case below do nothing here.
        switch (v.getId()) {
        case R.id.daily_english_respeak_button:
            // Reads the English title at click time, so it speaks whatever the card shows now.
            startSpeak(dailyRespeakButton, dailyRespeakPressedButton,
                    dailyEnglishTitleText.getText().toString(), "zh_cn");
            break;
        case R.id.daily_english_respeak_pressed_button:
            stopSpeak(dailyRespeakButton, dailyRespeakPressedButton);
            break;
        case R.id.daily_english_more:
        case R.id.daily_english_module: {
            // 访问每日一句的详情页
            MobclickAgent.onEvent(TransActivity.this, "dailyenglish");
            Intent intent = new Intent(this, DailyEnglishDetailActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            exitTransition();
        }
            break;
        case R.id.daily_english_title_more: {

            // 查看每日一句的列表
            Intent intent = new Intent(TransActivity.this,
                    DailyEnglishListActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            exitTransition();
        }
            break;
        case R.id.english_sites_more: {
            // 查看英语学习网站列表
            Intent intent = new Intent(this, EnglishSitesListActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            exitTransition();
        }
            break;
        case R.id.actionbar_menu:
            // The menu singleton toggles itself. The dim cover's touch handler and the back key
            // are the other two ways to close it.
            ToolbarMenuWindow.getInstance(this).toggleShow(TransActivity.this,
                    menuBackgroundCover, menuButton);
            break;
        case R.id.speak_trans_button:
        case R.id.trans_edit_speak_button:
        case R.id.trans_buttom_speak_button:
            // Every start of recognition first clears the input, the collected recognized results,
            // the dictionary panel and the recognizer state, so text from an earlier utterance
            // cannot mix into the new one. The pref_key_iat_show preference, which defaults to
            // true when unset, chooses between the dialog and listening directly through
            // speechRecognizer. In the direct case the return code is kept in recognizerResult.
            MobclickAgent.onEvent(TransActivity.this, "speaktrans");

            // 清空输入框文本
            inputEditText.setText(null);

            recognizedResults.clear();

            // 隐藏单词结果view
            hideDictionaryResultModule();

            resetRecognition();

            // 如果启用的是语音听写对话框
            if (preferences.getBoolean(
                    getString(R.string.pref_key_iat_show), true)) {
                speechDialog.setListener(dialogListener);
                speechDialog.show();

            } else {
                recognizerResult = speechRecognizer
                        .startListening(recognizerListener);
            }

            break;

        case R.id.trans_again_button:
            // 重新翻译：清空输入并隐藏结果界面
            inputEditText.setText(null);
            hideResultModule();
            break;

        case R.id.trans_text_button: {

            // Typed text is registered as the current text, just like recognized speech, and is
            // then translated with the application context. Empty input is passed on unchanged to
            // translateText. The dictionary panel is hidden and the keyboard is dismissed
            // afterwards.
            MobclickAgent.onEvent(TransActivity.this, "writingtrans");

            // 文本框文字输入后的，点击翻译
            String resultText = inputEditText.getText().toString();
            LogUtil.log("trans english", "resultText = " + resultText);
            // 文本，当作是输入语音
            TransManager.getInstance(this).setCurrentText(resultText);
            translateText(getApplicationContext(), resultText);
            // 文字输入后，尝试隐藏单词结果view
            hideDictionaryResultModule();

            // 隐藏掉输入法
            CommonLib.hideInputMethod(this, inputEditText);
        }

            break;

        case R.id.trans_exchange_chinese_button:
            // 切换到说中文
            MobclickAgent.onEvent(TransActivity.this, "chooseChineseSpeak");
            // The isSelected check skips the switch when Chinese is already active, so a second
            // tap logs the event but neither shows a toast nor clears the input.
            if (!chineseButton.isSelected()) {
                switchToChineseSpeak();
            }
            break;

        case R.id.trans_exchange_english_button:
            // 切换到说英语
            MobclickAgent.onEvent(TransActivity.this, "chooseEnglishSpeak");
            // Same guard for English: a tap on the already selected English button changes nothing
            // beyond the analytics event.
            if (!englishButton.isSelected()) {
                switchToEnglishSpeak();
            }
            break;

        case R.id.close_trans_result_module:
            // 点击关闭二级界面
            MobclickAgent.onEvent(TransActivity.this, "closeTransResultModule");
            hideResultModule();
            break;

        case R.id.trans_result_title_more:
            // 翻译结果界面点击更多，打开广点通的应用墙

            MobclickAgent.onEvent(TransActivity.this, "adAppWall");

            // A new app wall is created for each tap and shown in portrait orientation.
            APPWall appWall = new APPWall(this, "YOUR_GDT_APP_ID",
                    "YOUR_APP_WALL_POS_ID");
            appWall.setScreenOrientation(Configuration.ORIENTATION_PORTRAIT);
            appWall.doShowAppWall();
            break;

        case R.id.trans_module_content_from:
        case R.id.trans_module_content_to:

            // 放大，结果显示界面
            MobclickAgent.onEvent(TransActivity.this, "zoomtransmessage");

            // Both the source and the target views open the zoom page with the target text. When
            // the target text is empty, the tap only logs the event.
            String message = resultContentToView.getText().toString();
            if (!TextUtils.isEmpty(message)) {
                Intent intent = new Intent(TransActivity.this,
                        TransMessageActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("trans_message_key", message);
                startActivity(intent);
                ActivityHelper.zoomOutAnimation(TransActivity.this);
            }

        }
    }

    /**
     * @Title: switchToChineseSpeak
     * @Description: 切换语音到中文
     */
    public void switchToChineseSpeak() {

        // A full switch to Chinese runs in this order: toast, clear the input, set the button
        // states and colours, store the language, set the hint and the big icon, then call
        // onSpeakLanguageChanged for the inherited reaction. Only languageTypeCountryImage
        // changes; switchLanguageToImage keeps whatever updateSpeakIcons last set.
        showToast("请说中文");
        // 切换到中文说话
        MobclickAgent.onEvent(TransActivity.this, "switchSpeakChinese");

        // 先去除原有的文字
        inputEditText.setText(null);

        // 取消选中英语说话
        chineseButton.setSelected(true);
        chineseButton.setTextColor(getResources()
                .getColor(R.color.white));
        englishButton.setSelected(false);
        englishButton.setTextColor(getResources().getColor(
                R.color.titlebar_name));

        // 中文转换
        TransManager.setChineseLanguage(TransActivity.this);
        inputEditText.setHint(R.string.speak_chinese_hide);

        // trans_language_type_country
        languageTypeCountryImage.setBackground(getResources().getDrawable(
                R.drawable.trans_speak_chinese));

        onSpeakLanguageChanged();
    }

    /**
     * @Title: switchToEnglishSpeak
     * @Description: 切换语音到英文
     */
    public void switchToEnglishSpeak() {

        // The English counterpart of switchToChineseSpeak, using the English resources. Keep the
        // two methods in step when changing either one.
        showToast("请说英语");
        // 切换到英文说话
        MobclickAgent.onEvent(TransActivity.this, "switchSpeakEnglish");

        // 先去除原有的文字
        inputEditText.setText(null);

        chineseButton.setSelected(false);
        englishButton.setSelected(true);
        englishButton.setTextColor(getResources()
                .getColor(R.color.white));
        chineseButton.setTextColor(getResources().getColor(
                R.color.titlebar_name));

        // 英文转换
        TransManager.setEnglishLanguage(TransActivity.this);
        inputEditText.setHint(R.string.speak_english_hide);

        languageTypeCountryImage.setBackground(getResources().getDrawable(
                R.drawable.trans_speak_english));

        onSpeakLanguageChanged();
    }

    @Override
    protected void onResume() {
        // Coming back to the activity while the result panel is up rebuilds it from the latest
        // translation. That also re-runs the banner rule in showResultModule.
        super.onResume();
        if (showingHistoryModule) {
            updateHistoryModule();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        LogUtil.log("trans english", "mShowingHistoryModule=" + showingHistoryModule);
        // The back key is handled in priority order: an open menu is closed, then a showing result
        // panel is hidden, and otherwise two presses within 2000 ms finish the activity. For
        // example, a press at t=1000 starts the timer and shows a toast; a press at 2500 finishes,
        // because 1500 < 2000; a press at 4000 instead restarts the timer and shows the toast
        // again, because 3000 ≥ 2000.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            ToolbarMenuWindow menu = ToolbarMenuWindow
                    .getInstance(TransActivity.this);
            if (menu != null && menu.isShown()) {
                menu.hideWithAnimation();
                return true;
            } else if (showingHistoryModule) {
                hideResultModule();
                return true;
            } else if (lastBackPressedTime == 0) {
                lastBackPressedTime = System.currentTimeMillis();
                showToast("再按一次退出中英翻译官");
            } else if (System.currentTimeMillis() - lastBackPressedTime < 2000) {
                lastBackPressedTime = 0;
                finish();
            } else {
                lastBackPressedTime = System.currentTimeMillis();
                showToast("再按一次退出中英翻译官");
            }
        }
        // Exit-prompt presses and all other keys return false without calling super.
        return false;
    }

    /**
     * @Title: exitTransition
     * @Description: 打开新页面时的切换动画
     */
    public void exitTransition() {
        // Shared by the navigation cases in onClick, so every page opened from there uses the same
        // transition.
        ActivityHelper.exitAnimation(TransActivity.this);
    }

    /**
     * @Title: hideHomeBanner
     * @Description: 隐藏首页的banner广告
     */
    @Override
    public void hideHomeBanner() {
        super.hideHomeBanner();
        // The null check covers a call made before findHomeModules has set the module.
        if (homeBannerModule != null) {
            homeBannerModule.setVisibility(View.GONE);
        }
    }

    /**
     * @Title: showHomeBanner
     * @Description: 首页展示广告
     */
    @Override
    public void showHomeBanner() {
        super.showHomeBanner();
        // Mirror of hideHomeBanner: the inherited behaviour runs first, then the module's
        // visibility is changed.
        if (homeBannerModule != null) {
            homeBannerModule.setVisibility(View.VISIBLE);
        }
    }

    /**
     * @Title: updateNativeAd
     * @Description: 展示基类拉过来的各个数据
     */
    @Override
    public void updateNativeAd() {
        // Fills the home native ad card from the inherited nativeAd, using the inherited aQuery
        // for text and images. Icon, title, description and poster are each shown only when their
        // string is non-empty. The exposure is reported with the whole ad module after the card is
        // filled, and a click on the download button goes to nativeAd.onClicked and then
        // afterNativeAdClick. Any exception leaves the card in whatever partial state it had
        // reached.
        super.updateNativeAd();
        try {
            // show
            homeAdModule.setVisibility(View.VISIBLE);
            // set icon
            ImageView homeAdLogo = (ImageView) findViewById(R.id.home_native_img_logo);
            String iconUrl = nativeAd.getIconUrl();
            if (!TextUtils.isEmpty(iconUrl)) {
                homeAdLogo.setVisibility(View.VISIBLE);
                aQuery.id(R.id.home_native_img_logo).image(iconUrl, false, true);
            } else {
                homeAdLogo.setVisibility(View.GONE);
            }

            // set title
            TextView homeTitle = (TextView) findViewById(R.id.home_native_text_name);
            String title = nativeAd.getTitle();
            if (!TextUtils.isEmpty(title)) {
                aQuery.id(R.id.home_native_text_name).text(title);
                homeTitle.setVisibility(View.VISIBLE);
            } else {
                homeTitle.setVisibility(View.GONE);
            }

            // set desc
            TextView tvHomeNativeDesc = (TextView) findViewById(R.id.home_native_text_desc);
            String desc = nativeAd.getDesc();
            if (!TextUtils.isEmpty(desc)) {
                aQuery.id(R.id.home_native_text_desc).text(desc);
                tvHomeNativeDesc.setVisibility(View.VISIBLE);
            } else {
                tvHomeNativeDesc.setVisibility(View.GONE);
            }

            // set poster
            ImageView homeAdPoster = (ImageView) findViewById(R.id.home_native_img_poster);
            String imgUrl = nativeAd.getImgUrl();
            if (!TextUtils.isEmpty(imgUrl)) {
                homeAdPoster.setVisibility(View.VISIBLE);
                aQuery.id(R.id.home_native_img_poster).image(imgUrl, false,
                        true);
            } else {
                homeAdPoster.setVisibility(View.GONE);
            }

            // set button
            aQuery.id(R.id.home_native_btn_download).text(getNativeButtonText());

            // onExposured
            nativeAd.onExposured(findViewById(R.id.home_ad_module));

            // onclick
            aQuery.id(R.id.home_native_btn_download).clicked(
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            nativeAd.onClicked(v);
                            afterNativeAdClick();
                        }
                    });
        } catch (Exception e) {
        }
    }

    /**
     * @Title: getNativeButtonText
     * @Description: 广告文字描述
     */
    private String getNativeButtonText() {
        // Chooses the button label. No ad gives an ellipsis; a non-app ad gives "查看详情"; an app ad
        // gets a label by status code, and unknown codes fall back to "查看详情". For example, status
        // 4 with getProgress() returning 37 gives "下载中37%".
        String btnText;
        if (nativeAd == null) {
            btnText = "……";
        } else if (!nativeAd.isAPP()) {
            btnText = "查看详情";
        } else {// 当前广告类型为：APP
            switch (nativeAd.getAPPStatus()) {
            case 0:// 应用未开始下载
                btnText = "点击下载";
                break;
            case 1:
                btnText = "点击启动";
                break;
            case 2:
                btnText = "点击更新";
                break;
            case 4:// 下载中,此时可查询下载进度
                btnText = "下载中" + nativeAd.getProgress() + "%";
                break;
            case 8:// 下载完成
                btnText = "点击安装";
                break;
            case 16:// 下载失败
                btnText = "下载失败,点击重试";
                break;
            default:
                btnText = "查看详情";
            }
        }
        return btnText;
    }

    /**
     * @Title: hideNativeAd
     * @Description: 隐藏基类拉过来的广告数据
     */
    @Override
    public void hideNativeAd() {
        // Only hides the module and does not call the inherited hideNativeAd. A null module,
        // before findHomeModules has run, is skipped.
        if (homeAdModule != null) {
            homeAdModule.setVisibility(View.GONE);
        }
    }

    /**
     * @Title: openSite
     * @Description: 统计，英语网站的效率
     * @param view
     */
    public void openSite(View view) {
        // The clicked view must be a TextView. Its text is both the analytics attribute and the
        // title extra passed to EnglishSitesDetailActivity. A null view does nothing, and a view
        // of another type throws ClassCastException from the cast.
        LogUtil.log("trans english", "------openSite-----");
        if (view != null) {

            TextView tv = (TextView) view;
            String title = tv.getText().toString();
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("title", title);
            // 英语网站的点击效率
            MobclickAgent.onEvent(TransActivity.this, "englishsite", map);

            Intent intent = new Intent(this, EnglishSitesDetailActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("english_site_title_key", title);
            startActivity(intent);
            ActivityHelper.exitAnimation(this);
        }
    }

    /**
     * @Title: commonSite
     * @Description: 统计，常用网站的效率
     * @param view
     */
    public void commonSite(View view) {
        // Works like openSite but logs the commonSite event and adds request_address_from_type set
        // to "common". That extra is the only one that differs from openSite.
        LogUtil.log("trans english", "------commonSite-----");
        if (view != null) {
            TextView tv = (TextView) view;
            String title = tv.getText().toString();
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("title", title);
            // 常用网站
            MobclickAgent.onEvent(TransActivity.this, "commonSite", map);
            Intent intent = new Intent(this, EnglishSitesDetailActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // 设置要打开的标题
            intent.putExtra("english_site_title_key", title);

            // 设置打开的地址来源类型
            intent.putExtra("request_address_from_type", "common");
            startActivity(intent);
            ActivityHelper.exitAnimation(this);
        }
    }

    /**
     * @Title: englishLife
     * @Description: 英语生活，做埋点
     * @param view
     */
    public void englishLife(View view) {
        // Here the analytics event carries no title. The view's text goes to
        // EnglishLifeListActivity under english_life_title_key, and the same TextView cast rule
        // applies.
        LogUtil.log("trans english", "------englishLife-----");
        if (view != null) {
            MobclickAgent.onEvent(TransActivity.this, "englishlife");
            TextView tv = (TextView) view;
            Intent intent = new Intent(this, EnglishLifeListActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // 设置要打开的标题
            intent.putExtra("english_life_title_key", tv
                    .getText().toString());
            startActivity(intent);
            ActivityHelper.exitAnimation(this);
        }
    }

    /**
     * @Title: findResultViews
     * @Description: 查找结果显示部分的View
     */
    public void findResultViews() {
        // from
        contentFromText = (TextView) findViewById(R.id.trans_module_content_from);
        // to
        contentToText = (TextView) findViewById(R.id.trans_module_content_to);
        // collect
        collectButton = (ImageView) findViewById(R.id.trans_module_collect_button);
        // copy
        copyResultButton = (ImageView) findViewById(R.id.trans_copy_result_button);
        // respeak
        resultRespeakButton = (ImageView) findViewById(R.id.trans_module_respeak_button);
        resultRespeakPressedButton = (ImageView) findViewById(R.id.trans_module_respeak_pressed_button);
        // search results
        searchResultButton = (ImageView) findViewById(R.id.trans_search_result_button);

        // close
        closeResultModuleButton = (ImageView) findViewById(R.id.close_trans_result_module);
        // Only the close button, the "more" link and the dictionary button get this activity as
        // their listener here. Copy, collect, respeak and search get per-result listeners in
        // updateHistoryModule.
        closeResultModuleButton.setOnClickListener(this);

        // trans_result_title_more
        resultTitleMoreText = (TextView) findViewById(R.id.trans_result_title_more);
        resultTitleMoreText.setOnClickListener(this);

        // 词典按钮
        dictionaryButton = (Button) findViewById(R.id.trans_dictionary_button);
        // onClick has no case for this id, so the button does nothing until updateHistoryModule
        // replaces this listener with the dictionary loader.
        dictionaryButton.setOnClickListener(this);
    }

    /**
     * @Title: findDictionaryViews
     * @Description: 查找字典界面的View
     */
    public void findDictionaryViews() {
        dictionaryTitleText = (TextView) findViewById(R.id.trans_dictionary_title);
        dictionaryUkText = (TextView) findViewById(R.id.trans_dictionary_uk);
        dictionaryUsText = (TextView) findViewById(R.id.trans_dictionary_us);
        dictionaryBasicMessageText = (TextView) findViewById(R.id.trans_dictionary_basic_message);
        dictionaryWebMessageText = (TextView) findViewById(R.id.trans_dictionary_web_message);
        dictionaryBasicTitleText = (TextView) findViewById(R.id.trans_dictionary_basic_title);
        dictionaryWebTitleText = (TextView) findViewById(R.id.trans_dictionary_web_title);
        closeDictionaryButton = (ImageView) findViewById(R.id.close_trans_result_dictionary_module);

        // Each layout wraps one idle/pressed pair, so showDictionaryModule can hide a whole
        // pronunciation row at once.
        ukRespeakLayout = (RelativeLayout) findViewById(R.id.trans_distanary_uk_respeak_button_layout);
        usRespeakLayout = (RelativeLayout) findViewById(R.id.trans_distanary_us_respeak_button_layout);
        closeDictionaryButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // 关闭词典
                closeDictionaryModule();
                MobclickAgent.onEvent(TransActivity.this, "closeDictionary");
            }
        });

        ukRespeakButton = (ImageView) findViewById(R.id.trans_distanary_uk_respeak_button);
        ukRespeakButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    MobclickAgent.onEvent(TransActivity.this, "speakDictionary");
                    // The pronunciation URL is read from the cached dictionary at click time, not
                    // from the text shown. Nothing happens when there is no dictionary, no basic
                    // section or an empty UK mp3 URL.
                    Dictionary dictionary = DictionaryManager.getInstance(
                            TransActivity.this).getDictionary();
                    if (dictionary != null) {
                        DictionaryBasic basic = dictionary.getBasic();
                        if (basic != null) {
                            String uk_mp3 = basic.getUkPhonetic_mp3();
                            if (!TextUtils.isEmpty(uk_mp3)) {
                                stopAudioAnimation();
                                // createMediaPlayer returns null on failure. prepare() then
                                // throws, the catch releases any player and swallows it, and the
                                // animation is never started.
                                mediaPlayer = createMediaPlayer(uk_mp3);
                                mediaPlayer.prepare();
                                mediaPlayer.start();
                                playSpeakAnimation(ukRespeakButton, ukRespeakPressedButton);
                            }
                        }
                    }
                } catch (Exception e) {
                    if (mediaPlayer != null) {
                        mediaPlayer.release();
                    }
                }
            }
        });
        // Tapping the animated icon stops playback and restores the idle icon through
        // stopAudioAnimation.
        ukRespeakPressedButton = (ImageView) findViewById(R.id.trans_distanary_uk_respeak_pressed_button);
        ukRespeakPressedButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                stopAudioAnimation();
            }
        });

        usRespeakButton = (ImageView) findViewById(R.id.trans_distanary_us_respeak_button);
        usRespeakButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // The US twin of the UK handler above. It reads getUsPhonetic_mp3, animates
                    // the US pair and treats failures the same way, so keep the two handlers in
                    // step.
                    MobclickAgent.onEvent(TransActivity.this, "speakDictionary");
                    Dictionary dictionary = DictionaryManager.getInstance(
                            TransActivity.this).getDictionary();
                    if (dictionary != null) {
                        DictionaryBasic basic = dictionary.getBasic();
                        if (basic != null) {
                            String us_mp3 = basic.getUsPhonetic_mp3();
                            if (!TextUtils.isEmpty(us_mp3)) {
                                stopAudioAnimation();
                                mediaPlayer = createMediaPlayer(us_mp3);
                                mediaPlayer.prepare();
                                mediaPlayer.start();
                                playSpeakAnimation(usRespeakButton, usRespeakPressedButton);
                            }
                        }
                    }
                } catch (Exception e) {
                    if (mediaPlayer != null) {
                        mediaPlayer.release();
                    }
                }
            }
        });
        usRespeakPressedButton = (ImageView) findViewById(R.id.trans_distanary_us_respeak_pressed_button);
        usRespeakPressedButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                stopAudioAnimation();
            }
        });
    }

    /**
     * @Title: playSpeakAnimation
     * @Description: 开始播放声音动画
     * @param stopSpeakButton
     * @param startSpeakButton
     */
    public void playSpeakAnimation(ImageView stopSpeakButton,
            ImageView startSpeakButton) {
        // The first argument is hidden and the second is shown and animated. Both are remembered
        // so that stopAudioAnimation can reverse exactly this pair. The second view's drawable
        // must be an AnimationDrawable, or the cast throws to the caller.
        playingSpeakButton = stopSpeakButton;
        playingSpeakPressedButton = startSpeakButton;
        stopSpeakButton.setVisibility(View.GONE);
        startSpeakButton.setVisibility(View.VISIBLE);
        AnimationDrawable anim = (AnimationDrawable) startSpeakButton
                .getDrawable();
        anim.start();
    }

    /**
     * @Title: stopAudioAnimation
     * @Description: 当播放完毕，或者取消播放动画
     */
    public void stopAudioAnimation() {
        // Restores the icons first, then stops and releases the player, then stops the animation.
        // Everything is in one try, so the first failure silently skips the remaining steps.
        // Before any playback the playing fields are null, so the call does nothing. It also runs
        // from onCompletion, and a later call then meets an already released player whose stop()
        // throws, but only after the icons have been restored.
        try {
            playingSpeakPressedButton.setVisibility(View.GONE);
            playingSpeakButton.setVisibility(View.VISIBLE);
            mediaPlayer.stop();
            mediaPlayer.release();
            AnimationDrawable anim = (AnimationDrawable) playingSpeakPressedButton.getDrawable();
            anim.stop();
        } catch (Exception e) {
        }
    }

    /**
     * @Title: createMediaPlayer
     * @Description: 将标准的播放流程中的代码抽象出来，以便通用调用，减少代码行数
     * @param uriString
     * @return MediaPlayer，创建失败时为 null
     */
    public MediaPlayer createMediaPlayer(String uriString) {

        // Returns a player with its data source set and a completion listener that calls
        // stopAudioAnimation. The player is not prepared yet, so the caller must call prepare()
        // and then start(). Any exception from construction or setDataSource makes the result
        // null.
        MediaPlayer mp = null;
        try {
            mp = new MediaPlayer();
            mp.setDataSource(uriString);
            mp.setOnCompletionListener(new OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    // 播放完毕后，停止动画
                    stopAudioAnimation();
                }
            });
        } catch (Exception e) {
            mp = null;
        }

        return mp;
    }

    @Override
    public void updateHistoryModule() {
        // Rebuilds the result panel from the first entry of the current translation's
        // trans_result. showResultModule runs first, so the panel slides in before the data is
        // read. An empty list throws at get(0), and the catch leaves the previous result's texts
        // and listeners in place. Every listener below is created anew on each call and captures
        // this result.
        try {
            LogUtil.log("trans english", "---- updateHistoryModule ----");
            showResultModule();
            final TransResult result = TransManager.getInstance(TransActivity.this)
                    .getTransConfig().trans_result.get(0);
            // The speak language type is read once here. Speaking, collecting, the evaluator and
            // the search all use it.
            final String languageType = TransManager.getSpeakLanguageType(TransActivity.this);

            final String currentText = result.dst;

            // isShortQuery is applied to the translated text dst, which is also what the
            // dictionary looks up. So the dictionary button appears when the translation is short,
            // not the input.
            if (TransManager.isShortQuery(TransActivity.this, currentText)) {
                // 短文字，展示单词view
                dictionaryButton.setVisibility(View.VISIBLE);
            } else {
                // 非单词文字，不展示单词view
                dictionaryButton.setVisibility(View.GONE);
            }

            // from
            contentFromText.setText(result.src);
            contentToText.setText(currentText);

            // copy
            copyResultButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    TransManager.copyToClipboard(TransActivity.this,
                            currentText, true);
                }
            });

            // respeak button事件处理
            resultRespeakButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Speaks the translated text in the current speak language. The pressed icon's
                    // listener below stops it through stopPlayback.
                    startSpeak(resultRespeakButton, resultRespeakPressedButton,
                            currentText, languageType);
                }
            });

            resultRespeakPressedButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    stopPlayback();
                }
            });

            // collect
            if (TransManager.getInstance(TransActivity.this).isCollected(result.src, languageType)) {
                collectButton.setSelected(true);
            } else {
                collectButton.setSelected(false);
            }

            // The click checks isCollected again instead of trusting the button's selected state,
            // so the toggle follows the stored collection. Removal uses src alone, while the check
            // and the added HistoryBean also carry the language type.
            collectButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (TransManager.getInstance(TransActivity.this).isCollected(result.src,
                            languageType)) {
                        // 取消收藏
                        TransManager.getInstance(TransActivity.this).removeCollect(result.src);
                        collectButton.setSelected(false);
                    } else {
                        // 添加收藏
                        TransManager.getInstance(TransActivity.this).addToCollect(new HistoryBean(
                                result.src, result.dst, languageType));
                        collectButton.setSelected(true);
                    }
                }
            });

            // 点击按钮蹦老外评测翻译结果
            evaluatorButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Passes dst first and src second, the reverse of the order in the HistoryBean
                    // used for collecting.
                    openEvaluator(TransActivity.this, result.dst, result.src,
                            languageType);
                }
            });

            // 搜索结果
            searchResultButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {

                        // Builds a search URL from the translated text and the language type. An
                        // empty URL opens no page and logs no event, and any exception is
                        // swallowed.
                        String searchUrl = TransManager.buildSogouSearchUrl(
                                TransActivity.this, result.dst, languageType);
                        LogUtil.log("trans english", "searchUrl = " + searchUrl);
                        if (!TextUtils.isEmpty(searchUrl)) {
                            MobclickAgent.onEvent(TransActivity.this,
                                    "transsearch");
                            Intent intent = new Intent(TransActivity.this,
                                    EnglishSitesDetailActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("english_site_url_key", searchUrl);
                            intent.putExtra("english_site_title_key", "搜狗");
                            startActivity(intent);
                            ActivityHelper.exitAnimation(TransActivity.this);
                        }
                    } catch (Exception e) {
                    }
                }
            });

            // 词典
            dictionaryButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Ignored while the dictionary panel is visible. Otherwise it shows the
                    // loading panel and loads the translated text, posting code 6 on success or 7
                    // on failure to mainHandler. A second tap during loading starts another load,
                    // because only the result panel's visibility is checked.
                    if (!dictionaryResultModule.isShown()) {
                        MobclickAgent.onEvent(TransActivity.this,
                                "showDictionary");
                        showDictionaryLoading();
                        DictionaryManager.getInstance(TransActivity.this)
                                .loadDictionary(TransActivity.this, result.dst,
                                        new OnLoadListener() {

                                            @Override
                                            public void success() {
                                                Message message = new Message();
                                                message.what = 6;
                                                mainHandler
                                                        .sendMessage(message);
                                            }

                                            @Override
                                            public void failure() {
                                                Message message = new Message();
                                                message.what = 7;
                                                mainHandler
                                                        .sendMessage(message);
                                            }
                                        });
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * @Title: showDictionaryLoading
     * @Description: 显示正在加载Dictionary请稍后界面
     */
    public void showDictionaryLoading() {
        // The loading panel appears over 500 ms, and hideDictionaryLoading fades it over 1500 ms.
        showWithAnimation(dictionaryLoadingModule, 500);
    }

    /**
     * @Title: hideDictionaryLoading
     * @Description: 隐藏词典加载界面
     */
    public void hideDictionaryLoading() {
        // showDictionaryModule calls this before showDictionaryResultModule, which hides the same
        // loading panel again with a 300 ms duration.
        hideWithAnimation(dictionaryLoadingModule, 1500);
    }

    /**
     * @Title: showDictionaryModule
     * @Description: 当获取到字典数据，加载出来
     */
    @Override
    public void showDictionaryModule() {
        // Does nothing if the dictionary panel is already visible, so a repeated success cannot
        // refill it. With no cached dictionary, the loading panel is hidden and nothing else is
        // shown.
        LogUtil.log("trans english", "showDictionaryModule isShown = " + dictionaryResultModule.isShown());
        if (!dictionaryResultModule.isShown()) {
            hideDictionaryLoading();
            Dictionary dictionary = DictionaryManager.getInstance(this)
                    .getDictionary();
            if (dictionary != null) {

                showDictionaryResultModule();
                // 设置标题
                dictionaryTitleText.setText(dictionary.getQuery());
                DictionaryBasic basic = dictionary.getBasic();
                // With no basic section, every phonetic row and the explanation are hidden. The
                // web section after this block is still handled.
                if (basic == null) {
                    dictionaryUkText.setVisibility(View.GONE);
                    dictionaryUsText.setVisibility(View.GONE);
                    dictionaryBasicMessageText.setVisibility(View.GONE);
                    dictionaryBasicTitleText.setVisibility(View.GONE);
                    ukRespeakLayout.setVisibility(View.GONE);
                    usRespeakLayout.setVisibility(View.GONE);
                } else {
                    // 设置uk内容
                    String ukPhoneticResult = basic.getUkPhoneticResult();
                    String uk_mp3 = basic.getUkPhonetic_mp3();
                    // A pronunciation row appears only when both its phonetic text and its mp3 URL
                    // are non-empty; the button in that row plays the same URL. For example, UK
                    // phonetic text with an empty UK mp3 hides the whole UK row, button included.
                    if (!TextUtils.isEmpty(ukPhoneticResult)
                            && !TextUtils.isEmpty(uk_mp3)) {
                        dictionaryUkText.setVisibility(View.VISIBLE);
                        ukRespeakLayout.setVisibility(View.VISIBLE);
                        dictionaryUkText.setText(ukPhoneticResult);
                    } else {
                        dictionaryUkText.setVisibility(View.GONE);
                        ukRespeakLayout.setVisibility(View.GONE);
                    }

                    // 设置us内容
                    String usPhoneticResult = basic.getUsPhoneticResult();
                    String us_mp3 = basic.getUsPhonetic_mp3();
                    if (!TextUtils.isEmpty(usPhoneticResult)
                            && !TextUtils.isEmpty(us_mp3)) {
                        dictionaryUsText.setVisibility(View.VISIBLE);
                        dictionaryUsText.setText(usPhoneticResult);
                        usRespeakLayout.setVisibility(View.VISIBLE);
                    } else {
                        dictionaryUsText.setVisibility(View.GONE);
                        usRespeakLayout.setVisibility(View.GONE);
                    }

                    // 设置explain内容
                    String explainResult = basic.getExplainResult();
                    // The explanation title and message are shown or hidden together, so the title
                    // never appears over an empty message.
                    if (TextUtils.isEmpty(explainResult)) {
                        dictionaryBasicMessageText.setVisibility(View.GONE);
                        dictionaryBasicTitleText.setVisibility(View.GONE);
                    } else {
                        dictionaryBasicMessageText.setVisibility(View.VISIBLE);
                        dictionaryBasicTitleText.setVisibility(View.VISIBLE);
                        dictionaryBasicMessageText.setText(explainResult);
                    }
                }

                // 设置web text内容
                String webResult = dictionary.getWebResult();
                // The web section follows the same rule: an empty web result hides both its title
                // and its message.
                if (TextUtils.isEmpty(webResult)) {
                    dictionaryWebMessageText.setVisibility(View.GONE);
                    dictionaryWebTitleText.setVisibility(View.GONE);
                } else {
                    dictionaryWebMessageText.setVisibility(View.VISIBLE);
                    dictionaryWebTitleText.setVisibility(View.VISIBLE);
                    dictionaryWebMessageText.setText(webResult);
                }
            }
        }
    }

    /**
     * @Title: showDictionaryResultModule
     * @Description: 显示词典结果模块
     */
    public void showDictionaryResultModule() {
        // Slides the result panel in and hides the loading panel, both over 300 ms.
        showWithAnimation(dictionaryResultModule, 300);
        hideWithAnimation(dictionaryLoadingModule, 300);
    }

    /**
     * @Title: hideDictionaryResultModule
     * @Description: 隐藏词典界面
     */
    public void hideDictionaryResultModule() {
        // An immediate hide with no animation, used on new speech input, on typed translation and
        // when there is no content. closeDictionaryModule is the animated version used by the
        // close button.
        dictionaryResultModule.setVisibility(View.GONE);
    }

    /**
     * @Title: closeDictionaryModule
     * @Description: 关闭词典
     */
    public void closeDictionaryModule() {
        hideWithAnimation(dictionaryResultModule, 300);
    }

    @Override
    public void showNoDictionaryContent() {
        // Both dictionary panels are hidden at once, without animation, before the toast says
        // there is no content.
        super.showNoDictionaryContent();
        hideDictionaryResultModule();
        dictionaryLoadingModule.setVisibility(View.GONE);
        showToast("暂无词典内容");
    }

}
