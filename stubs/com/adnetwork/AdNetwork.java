// Stand-in for the ad network that AdManager calls: plain placeholders, no real ads, no network.
package com.adnetwork;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

public class AdNetwork {

    public static final long SPLASH_MILLIS = 2000;

    public static void start(Context context, boolean testMode) {
        Log.i("AdNetwork", "started, test mode " + testMode);
    }

    // Covers the activity with a placeholder, takes it down after SPLASH_MILLIS and calls back.
    public static void showSplash(Activity activity, final Runnable onEnd) {
        final AdView splash = new AdView(activity);
        activity.addContentView(splash, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                splash.destroy();
                onEnd.run();
            }
        }, SPLASH_MILLIS);
    }

    public static void showInterstitial(Activity activity) {
        new AlertDialog.Builder(activity).setTitle("Ad").setPositiveButton("Close", null).show();
    }

    // A solid placeholder marked "Ad": the splash and the banner.
    public static class AdView extends TextView {

        public AdView(Context context) {
            super(context);
            setText("Ad");
            setGravity(Gravity.CENTER);
            setPadding(0, 24, 0, 24);
            setBackgroundColor(Color.rgb(255, 193, 7));
            setTextColor(Color.BLACK);
        }

        // Nothing refreshes in a placeholder: resume and pause have nothing to start or stop.
        public void resume() {
        }

        public void pause() {
        }

        public void destroy() {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
