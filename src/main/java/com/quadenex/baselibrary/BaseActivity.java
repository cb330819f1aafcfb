/*
 * Hosts a page in an XWalkView inside a full-screen activity and ties it to ads, analytics and a
 * remote configuration. onCreate runs both integrity checks, picks one of two layouts from
 * bannerBelow, finds the web view and ad container, and exposes this object to page scripts.
 * onResume and onPause keep the web view timers, StatsAgent and AdManager in step with the
 * activity lifecycle. The floating menu's dialog listener keeps the page paused while its dialog
 * is open. Results from the remote config callback then drive the update prompt, the floating
 * menu, and the banner and interstitial state.
 */
package com.quadenex.baselibrary;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.stats.agent.StatsAgent;

import org.xwalk.core.JavascriptInterface;
import org.xwalk.core.XWalkView;

public class BaseActivity extends Activity {

    private static final boolean debugMode = BuildConfig.DEBUG;
    public XWalkView webView;

    private FrameLayout adContainer;
    private RelativeLayout baseLayout;
    private boolean bannerBelow = false;
    private boolean configSuccess = false;
    private boolean interstitialShown = false;
    private boolean showEveryTime = false;
    private boolean menuShowing = false;
    /**
     * Given to the floating menu. It pauses before setting menuShowing and clears the flag before
     * resuming, because pauseWebView and resumeWebView do nothing while menuShowing is true.
     */
    private DialogStateListener menuListener = new DialogStateListener() {

        @Override
        public void onDialogShown() {
            pauseWebView();
            menuShowing = true;
        }

        @Override
        public void onDialogDismissed() {
            menuShowing = false;
            resumeWebView();
        }
    };

    /**
     * True between a resumeTimers/onShow and the matching pause, so repeated onResume or dialog
     * callbacks never resume or pause twice in a row.
     */
    private boolean timersResumed = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Either check may call finish(). The stored-value check runs here before any layout is
        // set. The async digest check finishes later from onPostExecute.
        IntegrityChecker.verifyStoredValue(this);
        IntegrityChecker.checkAsync(this);
        AdManager.getInstance().debugMode = debugMode;
        int layoutId;
        // bannerBelow is read only here, so setBannerBelow has an effect only if a subclass calls
        // it before calling super.onCreate.
        if (bannerBelow) {
            layoutId = getResourceId("activity_main_below_banner", "layout");
        } else {
            layoutId = getResourceId("activity_main", "layout");
        }
        setContentView(layoutId);
        baseLayout = (RelativeLayout) findViewById(R.id.base_layout);
        // Looked up by name. An unknown name gives 0 from getIdentifier, findViewById then returns
        // null, and the next call would throw.
        int webviewId = getResourceId("xwallview", "id");
        webView = (XWalkView) findViewById(webviewId);
        // Page scripts see this activity under that name and can reach only its
        // @JavascriptInterface methods, here backContent.
        webView.addJavascriptInterface(this, "gw_globle_action");
        findAdContainer();
    }

    /*
     * By setBannerBelow, the Ad banner is showing below the web view.
     */
    public void setBannerBelow(boolean isBelowBanner) {
        bannerBelow = isBelowBanner;
    }

    /**
     * Calls alternate. The first shows an interstitial and the next only clears the flag, so the
     * sequence is show, skip, show. With showEveryTime the flag is cleared first, so every call
     * shows.
     */
    public void toggleInterstitial() {
        if(showEveryTime){
            interstitialShown = false;
        }
        if (!interstitialShown) {
            AdManager.getInstance().showInterstitial(this);
            interstitialShown = true;
        } else {
            interstitialShown = false;
        }
    }

    public void setShowEveryTime(boolean showEveryTime){
        this.showEveryTime = showEveryTime;
    }

    private void findAdContainer() {
        adContainer = (FrameLayout) findViewById(R.id.ad_container);
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeWebView();
        StatsAgent.onResume(this);
        AdManager.getInstance().onResume(this);
        // configLoaded is static and shared by every activity in the process. The first activity
        // initialises and requests the config. A later activity whose own callback has not yet
        // seen success only retries.
        if (!RemoteConfig.configLoaded) {
            ConfigInitializer.init();
            //init remote config
            RemoteConfig.request(this, configCallback);
        } else if(!configSuccess){
            // config was loaded earlier in this process but not yet for this activity
            RemoteConfig.retryRequest(this, configCallback, true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        pauseWebView();
        StatsAgent.onPause(this);
        AdManager.getInstance().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Timers are paused before the view is destroyed. Nulling webView makes later pause,
        // resume and onNewIntent calls skip it.
        if (webView != null) {
            webView.pauseTimers();
            webView.onDestroy();
            webView.removeAllViews();
            webView = null;
        }
        AdManager.getInstance().onDestroy(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (webView != null) {
            webView.onNewIntent(intent);
        }
    }

    /**
     * Returns -1 only when the lookup throws. A name that is not found gives 0 instead.
     */
    public int getResourceId(String variableName, String resourceType) {
        int id = -1;
        try {
            final String packageName = getPackageName();
            id = getResources().getIdentifier(variableName, resourceType, packageName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }

    private void setFullscreen(boolean enable) {
        View decorView = getWindow().getDecorView();
        // Full screen
        if (enable) {
            // Set the window flag.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            // Clear the window flag.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        // Immersive mode needs KitKat or later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int newUIOptions = decorView.getSystemUiVisibility();
            // Set the IMMERSIVE flag.
            int flag = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN;
            // The mask touches only these five bits, so other system UI bits already set on the
            // decor view are kept either way.
            if (enable) {
                newUIOptions |= flag;
            } else {
                newUIOptions &= ~flag;
            }
            decorView.setSystemUiVisibility(newUIOptions);
        }
    }

    /**
     * Called from onResume and when the menu dialog closes. Fullscreen is reapplied on every call,
     * even when the guard below skips the timers.
     */
    public void resumeWebView() {
        setFullscreen(true);
        if (webView != null && !timersResumed && !menuShowing) {
            timersResumed = true;
            webView.resumeTimers();
            webView.onShow();
        }
    }

    /**
     * Skipped while the menu is showing. The menu listener pauses before setting menuShowing, so
     * the page stays paused through the whole dialog.
     */
    public void pauseWebView() {
        if (webView != null && timersResumed && !menuShowing) {
            timersResumed = false;
            webView.pauseTimers();
            webView.onHide();
        }
    }

    private RemoteConfig.ConfigCallback configCallback = new RemoteConfig.ConfigCallback() {

        @Override
        public void onUpdateInfo(final UpdateInfo bean) {
            // Prompts only when the remote version code is greater than the installed one, for
            // example 12 against 11. An equal or lower code is ignored, and so is a null bean.
            if (bean != null && bean.versionCode > AppUtils.getVersionCode(BaseActivity.this)) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity.this);
                builder.setCancelable(false);
                builder.setTitle(bean.title).
                        setMessage(String.format("%s: %s\n\n%s: %s", bean.versionLabel, bean.versionName, bean.messageLabel, bean.updateMessage));
                // A forced update is non-cancelable and has no negative button, so the positive
                // button is the only way out.
                if (!bean.forceUpdate) {
                    builder.setNegativeButton(bean.cancelText, null);
                }
                builder.setPositiveButton(bean.confirmText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        AppUtils.openLink(BaseActivity.this, bean.link, bean.fallbackLink);
                        // A button click dismisses the dialog. For forced updates the same builder
                        // is shown again after 600 ms, which creates a fresh dialog each time.
                        if(bean.forceUpdate) {
                            baseLayout.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    builder.show();
                                }
                            }, 600);
                        }
                    }
                });
                builder.show();
            }
        }

        @Override
        public void onShowMenu(boolean showMenu) {
            if (showMenu) {
                // The menu is attached to the base layout, and its dialog reports through
                // menuListener so the page is paused while the dialog is open.
                FloatingMenu.getInstance().attach(BaseActivity.this, baseLayout);
                FloatingMenu.getInstance().setDialogStateListener(menuListener);
            } else {
                FloatingMenu.getInstance().hide();
            }
        }

        @Override
        public void onBannerState(int showBannerState) {
            // AdManager is initialised only here, when banner state arrives, before the banner is
            // placed into adContainer.
            AdManager.getInstance().init(BaseActivity.this);
            AdManager.getInstance().showBanner(BaseActivity.this, adContainer, showBannerState);
        }

        @Override
        public void onInterstitialState(int showInterState) {
            AdManager.getInstance().setInterstitialState(showInterState);
        }

        @Override
        public void onConfigResult(boolean onSuccess) {
            // A failure also resets the process-wide flag, so the next onResume sends a full
            // request again rather than a retry.
            RemoteConfig.configLoaded = onSuccess;
            configSuccess = onSuccess;
        }
    };


    @JavascriptInterface
    public void backContent() {
        // Script calls may arrive off the UI thread, so the toggle and any interstitial display
        // are posted to it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                toggleInterstitial();
            }
        });
    }

}
