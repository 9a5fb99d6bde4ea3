/*
 * Shows one site in an in-app WebView, with a title bar and a back, forward and refresh toolbar.
 * onCreate builds the WebView and title bar, wires the toolbar, reads the title and optional URL
 * extras, then loads the address. An explicit URL extra wins; otherwise the title is looked up in
 * parallel name and address resource arrays. Page callbacks keep the toolbar in step with the
 * history, and the chrome client drives the progress bar. Back presses from the toolbar or the
 * hardware key walk the web history before finishing the activity.
 */
package com.braretec.trans.english.site;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.braretec.trans.english.activity.BaseActivity;
import com.braretec.trans.english.ui.SogouProgressBar;
import com.braretec.trans.english.utils.ActivityHelper;
import com.braretec.trans.english.utils.LogUtil;
import com.braretec.tsfrans.englishq.R;

public class EnglishSitesDetailActivity extends BaseActivity {

    private FrameLayout webViewLayout = null;
    private SogouProgressBar progressBar = null;
    private WebView webView = null;
    private View toolbar = null;
    private View backButton = null;
    private View forwardButton = null;
    private View refreshButton = null;
    /**
     * Optional direct address from the english_site_url_key extra; when it is empty, the address
     * is resolved from siteTitle instead.
     */
    public String siteUrl;
    /**
     * Display title from the english_site_title_key extra, and also the key used to find the
     * address in the resource name arrays.
     */
    public String siteTitle;
    /**
     * Pending file-chooser callback consumed by onActivityResult; it is cleared after one delivery
     * so a result is not reported twice.
     */
    private ValueCallback<Uri> uploadCallback = null;
    private int fileChooserRequestCode = 1;
    private ImageView goBackButton;
    public TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.english_sites_detail);
        // Order matters: initWebView creates titleView, which readIntentExtras writes to, and
        // initToolbar binds the buttons that onPageFinished updates. Any exception during setup
        // finishes the activity.
        try {
            initWebView();
            initToolbar();
            readIntentExtras();
            loadSiteFromIntent(getIntent());
        } catch (Exception e) {
            finish();
        }
    }

    private void loadSiteFromIntent(Intent intent) {
        if (intent != null) {
            try {
                String siteAddress;
                // An explicit URL extra takes priority over the title lookup.
                if (TextUtils.isEmpty(siteUrl)) {
                    siteAddress = getSiteAddress();
                } else {
                    siteAddress = siteUrl;
                }
                LogUtil.debug("trans english", "siteAddress = " + siteAddress);
                // Nothing is loaded when neither source yields an address, and any exception while
                // loading is swallowed.
                if (!TextUtils.isEmpty(siteAddress)) {
                    ensureWebView();
                    webView.loadUrl(siteAddress);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Matches siteTitle against a name array and returns the entry at the same index of the paired
     * address array, so each pair must keep the same length and order. For example, if siteTitle
     * equals the third name (index 2), the third address is returned; with no match the result is
     * null.
     */
    private String getSiteAddress() {
        Intent intent = getIntent();
        String addressFromType = intent.getStringExtra("request_address_from_type");
        // The extra picks which array pair is searched; any other value, including a missing
        // extra, searches the English site arrays.
        if (TextUtils.equals(addressFromType, "common")) {
            String[] commonSiteNames = getResources().getStringArray(R.array.common_sites_name);
            String[] commonSiteUrls = getResources().getStringArray(R.array.common_sites_address);
            for (int i = 0; i < commonSiteNames.length; i++) {
                if (TextUtils.equals(siteTitle, commonSiteNames[i])) {
                    return commonSiteUrls[i];
                }
            }
        } else {
            String[] englishSiteNames = getResources().getStringArray(R.array.english_sites_name);
            String[] englishSiteUrls = getResources().getStringArray(R.array.english_sites_address);
            for (int i = 0; i < englishSiteNames.length; i++) {
                if (TextUtils.equals(siteTitle, englishSiteNames[i])) {
                    return englishSiteUrls[i];
                }
            }
        }
        return null;
    }

    private void initWebView() {
        webViewLayout = (FrameLayout) findViewById(R.id.english_site_webview_layout);
        webView = new WebView(this);
        // Inserted at index 0, beneath any other children of the frame, filling it in both
        // directions.
        webViewLayout.addView(webView, 0, new ViewGroup.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs after each page so the forward button reflects the new history.
                updateNavigationState();
            }

            @Override
            public void onReceivedSslError(WebView view,
                    SslErrorHandler handler, SslError error) {
                // Cancelling stops the load on any certificate error instead of proceeding to the
                // page.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtil.debug("trans english", "siteAddress = " + url);
                // Returning false lets the WebView load every link itself, keeping navigation
                // inside this screen.
                return false;
            }
        });
        webView.setWebChromeClient(new ProgressChromeClient());
        configureWebSettings(webView.getSettings());
        goBackButton = (ImageView) findViewById(R.id.trans_go_back);
        goBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeActivity();
            }
        });
        titleView = (TextView) findViewById(R.id.titlbar_title);
    }

    /**
     * Back stays enabled because, with no history, it finishes the activity; forward mirrors
     * canGoForward. The buttons are dereferenced, so initToolbar must already have run.
     */
    private void updateNavigationState() {
        backButton.setEnabled(true);
        if (webView != null) {
            forwardButton.setEnabled(webView.canGoForward());
        }
    }

    public void readIntentExtras() {
        Intent intent = this.getIntent();
        if (intent == null) {
            closeActivity();
        }
        siteUrl = intent.getStringExtra("english_site_url_key");
        siteTitle = intent.getStringExtra("english_site_title_key");
        if (TextUtils.isEmpty(siteTitle)) {
            closeActivity();
        }
        titleView.setText(siteTitle);
    }

    public void closeActivity() {
        ActivityHelper.finishActivity(this);
    }

    public void configureWebSettings(WebSettings settings) {
        try {
            // GBK is used to decode pages that declare no charset.
            settings.setDefaultTextEncodingName("GBK");
            settings.setJavaScriptEnabled(true);
            settings.setDomStorageEnabled(true);
            settings.setGeolocationEnabled(true);
            settings.setBuiltInZoomControls(true);
            settings.setUseWideViewPort(true);
            settings.setLoadWithOverviewMode(true);
            settings.setUserAgentString("");
            settings.setDatabaseEnabled(true);
            String databasePath = this.getDir("database", Context.MODE_PRIVATE)
                    .getPath();
            settings.setDatabasePath(databasePath);
            settings.setAppCacheEnabled(true);
            // 1024 * 1024 * 8 = 8,388,608 bytes, an 8 MB cap.
            long appCacheMaxSize = 1024 * 1024 * 8;
            settings.setAppCacheMaxSize(appCacheMaxSize);
            String appCachePath = this.getDir("app_cache",
                    Context.MODE_PRIVATE).getPath();
            settings.setAppCachePath(appCachePath);

            // File and content access are off, so loaded pages cannot read local files or content
            // providers.
            settings.setAllowContentAccess(false);
            settings.setAllowFileAccess(false);
            settings.setAllowFileAccessFromFileURLs(false);
            settings.setAllowUniversalAccessFromFileURLs(false);

            settings.setJavaScriptCanOpenWindowsAutomatically(false);

            settings.setSaveFormData(false);
            settings.setSavePassword(false);
        } catch (Exception e) {
        }
    }

    private void initToolbar() {
        progressBar = (SogouProgressBar) findViewById(R.id.english_site_progress_bar);
        toolbar = findViewById(R.id.english_site_toolbar);
        backButton = findViewById(R.id.browser_go_back);
        backButton.setOnClickListener(this.toolbarClickListener);
        forwardButton = findViewById(R.id.browser_forward);
        forwardButton.setOnClickListener(this.toolbarClickListener);
        refreshButton = findViewById(R.id.browser_refresh);
        refreshButton.setOnClickListener(this.toolbarClickListener);
    }

    /**
     * Rebuilds the WebView if it is null, then syncs the toolbar so forward matches the new, empty
     * history.
     */
    private void ensureWebView() {
        if (webView == null) {
            initWebView();
            updateNavigationState();
        }
    }

    private View.OnClickListener toolbarClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            // Toolbar back walks the history first and finishes the activity once there is nothing
            // left to go back to, the same as the hardware back key.
            if (R.id.browser_go_back == id) {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    ActivityHelper.finishActivity(EnglishSitesDetailActivity.this);
                }
            } else if (R.id.browser_forward == id) {
                if (webView.canGoForward()) {
                    webView.goForward();
                }
            } else if (R.id.browser_refresh == id) {
                webView.reload();
            }
        }
    };

    private class ProgressChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Progress 0 leaves the bar as it is; 1 to 99 shows it with that value, so 45 draws a
            // 45 percent bar; 100 hides it.
            if (newProgress > 0 && newProgress < 100) {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(newProgress);
            } else if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
                // At completion it also resets the activity's own window progress and pushes the
                // WebView cookies to storage.
                EnglishSitesDetailActivity.this.setProgress(0);
                CookieSyncManager.getInstance().sync();
            }
        }
    }

    @Override
	public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent intent) {
        // Only the file-chooser request is handled; a cancelled pick or a missing intent passes
        // null, so the page's pending upload is still released.
        if (requestCode == fileChooserRequestCode) {
            if (uploadCallback == null) {
                return;
            }

            Uri result = intent == null || resultCode != RESULT_OK ? null
                    : intent.getData();
            uploadCallback.onReceiveValue(result);
            uploadCallback = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        // The back key is always consumed: it goes back in the web history when possible and
        // otherwise finishes the activity, while other keys get default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
            	ActivityHelper.finishActivity(this);
            }
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }
}
