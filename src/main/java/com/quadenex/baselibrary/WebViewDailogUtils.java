/*
 * Presents a store page in a dialog backed by a new XWalkView and reports views and clicks to
 * StatsAgent. One shared instance holds the current context, progress bar and dialog listener.
 * show fills these in and notifies the listener once the dialog is up. The dismiss handler
 * destroys the web view and clears them. Page scripts call backContent to open a link, optionally
 * with a fallback, through AppUtils.
 */
package com.quadenex.baselibrary;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.stats.agent.StatsAgent;

import java.util.HashMap;

import org.xwalk.core.JavascriptInterface;
import org.xwalk.core.XWalkPreferences;
import org.xwalk.core.XWalkUIClient;
import org.xwalk.core.XWalkView;

public class WebViewDailogUtils {

    public static WebViewDailogUtils instance;
    private Context context;

    private DialogStateListener dialogListener;
    private ProgressBar progressBar;

    public static WebViewDailogUtils getInstance() {
        if (instance == null) {
            instance = new WebViewDailogUtils();
        }
        return instance;
    }

    public void show(Activity context) {
        this.context = context;
        View baseLayout = LayoutInflater.from(context).inflate(R.layout.appstore_dialog, null);
        progressBar = (ProgressBar) baseLayout.findViewById(R.id.progressbar);
        FrameLayout appStoreLayout = (FrameLayout) baseLayout.findViewById(R.id.webview_layout);
        final View view = createWebView(context, RemoteConfig.getAppStoreUrl(context));
        appStoreLayout.addView(view);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(baseLayout);
        // Releases the web view and the references held by the shared instance, then notifies and
        // drops the listener so it fires at most once per dialog.
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                ((XWalkView) view).onDestroy();
                WebViewDailogUtils.this.context = null;
                progressBar = null;
                if (dialogListener != null) {
                    dialogListener.onDialogDismissed();
                    dialogListener = null;
                }
            }
        });
        // On cancel, Android also dismisses the dialog. Whichever handler runs first notifies, and
        // nulling the listener stops the other from notifying again.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (dialogListener != null) {
                    dialogListener.onDialogDismissed();
                    dialogListener = null;
                }
            }
        });
        AlertDialog alertDialog = builder.show();
        Window window = alertDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Turns off background dimming. This is done after show because the attributes must apply
        // to the dialog window that show created.
        lp.dimAmount = 0f;
        window.setAttributes(lp);
        // A listener set after show is notified only on dismissal, so setDialogListener must come
        // first.
        if (dialogListener != null) {
            dialogListener.onDialogShown();
        }
        StatsAgent.onEvent(context, "appstore_show");
    }

    public void setDialogListener(DialogStateListener listener) {
        dialogListener = listener;
    }

    public View createWebView(Context context, String url) {
        XWalkView webView = new XWalkView(context);
        // XWalkPreferences are process-wide, so these settings apply to every XWalkView, not only
        // this one.
        XWalkPreferences.setValue("enable-javascript", true);
        XWalkPreferences.setValue("allow-universal-access-from-file", true);//安全机制，允许js
        XWalkPreferences.setValue("javascript-can-open-window", true);//允许js打开新页面
        XWalkPreferences.setValue("support-multiple-windows", true);//允许多窗口
        webView.addJavascriptInterface(this, "gw_globle_action");
        webView.loadUrl(url);
        // Hides the progress bar whenever loading stops, whatever the status. After dismissal
        // progressBar is null and the check skips it.
        webView.setUIClient(new XWalkUIClient(webView) {
            @Override
            public void onPageLoadStopped(XWalkView view, String url, LoadStatus status) {
                super.onPageLoadStopped(view, url, status);
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
        return webView;
    }

    @JavascriptInterface
    public void backContent(String content) {
        // Content is either one link or a primary and a fallback joined by ";;". For example,
        // "a;;b" opens a with fallback b. Parts after the second are ignored, and the whole
        // unsplit string is reported.
        String[] urls = content.split(";;");
        if (urls.length <= 1) {
            AppUtils.openLink(context, content, null);
        } else {
            AppUtils.openLink(context, urls[0], urls[1]);
        }
        reportAppClick(content);
    }

    private void reportAppClick(String url) {
        HashMap<String, String> map = new HashMap<>();
        map.put("app_link", url);
        StatsAgent.onEventWithParams(context, "appstore_click", map);
    }

}
