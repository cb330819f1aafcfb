/*
 * Keeps one shared ad controller. It starts the ad network once, runs the splash ad and reports
 * when it ends, adds a banner only for a non-zero state and shows interstitials only while their
 * stored state is non-zero. showBanner keeps the banner it creates in a field, and onResume,
 * onPause and onDestroy pass the activity's lifecycle on to that banner.
 */
package com.quadenex.baselibrary;

import android.app.Activity;
import android.widget.FrameLayout;

import com.adnetwork.AdNetwork;

public class AdManager {

    private static AdManager instance;
    public boolean debugMode = false;
    /**
     * Guards init so that AdNetwork.start runs once, however many activities call it.
     */
    private boolean started = false;
    private int interstitialState = 0;
    private AdNetwork.AdView banner;

    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    public void showSplash(Activity activity, final SplashFinishListener listener) {
        AdNetwork.showSplash(activity, new Runnable() {
            @Override
            public void run() {
                listener.onSplashFinished();
            }
        });
    }

    public void init(Activity activity) {
        if (!started) {
            AdNetwork.start(activity, debugMode);
            started = true;
        }
    }

    public void showBanner(Activity activity, FrameLayout container, int state) {
        // A state of 0 means no banner. The child-count check stops a repeat call from stacking a
        // second banner in the same container.
        if (state != 0 && container.getChildCount() == 0) {
            banner = new AdNetwork.AdView(activity);
            container.addView(banner);
        }
    }

    public void setInterstitialState(int state) {
        interstitialState = state;
    }

    public void showInterstitial(Activity activity) {
        if (interstitialState != 0) {
            AdNetwork.showInterstitial(activity);
        }
    }

    public void onResume(Activity activity) {
        if (banner != null) {
            banner.resume();
        }
    }

    public void onPause(Activity activity) {
        if (banner != null) {
            banner.pause();
        }
    }

    public void onDestroy(Activity activity) {
        // Only the activity that created the banner may destroy it, so destroying an older
        // activity leaves a newer activity's banner alone.
        if (banner != null && banner.getContext() == activity) {
            banner.destroy();
            banner = null;
        }
    }
}
