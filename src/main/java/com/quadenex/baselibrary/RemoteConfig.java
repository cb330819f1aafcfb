/*
 * Fetches a JSON config from the config_url string on a background thread and stores its values in
 * static fields. It hands those values to a ConfigCallback on the main thread. On success,
 * onPostExecute delivers every value and then onConfigResult(true); on failure it calls only
 * onConfigResult(false). retryRequest reuses the stored values when asked to and configLoaded is
 * set; otherwise it fetches again.
 */
package com.quadenex.baselibrary;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import org.json.JSONObject;

import java.lang.reflect.Field;
import java.net.URL;
import java.util.Scanner;

public class RemoteConfig {

    public static boolean configLoaded = false;
    static UpdateInfo updateInfo;
    static boolean showMenu;
    static int bannerState;
    static int interstitialState;
    static String appStoreUrl;

    public interface ConfigCallback {
        void onUpdateInfo(UpdateInfo bean);

        void onShowMenu(boolean showMenu);

        void onBannerState(int showBannerState);

        void onInterstitialState(int showInterState);

        void onConfigResult(boolean onSuccess);
    }

    public static void request(Activity activity, final ConfigCallback callback) {
        final String url = activity.getString(R.string.config_url);
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... voids) {
                try {
                    // The \A delimiter matches only at the start of the input, so next() returns
                    // the whole body as one token. An empty body throws here, and the request
                    // counts as failed.
                    Scanner scanner = new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A");
                    keep(new JSONObject(scanner.next()));
                    return true;
                } catch (Exception e) {
                    Log.w("RemoteConfig", "config request failed: " + e);
                    return false;
                }
            }

            @Override
            protected void onPostExecute(Boolean loaded) {
                if (loaded) {
                    deliver(callback);
                } else {
                    callback.onConfigResult(false);
                }
            }
        }.execute();
    }

    public static void retryRequest(Activity activity, ConfigCallback callback, boolean useLoaded) {
        if (useLoaded && configLoaded) {
            deliver(callback);
        } else {
            request(activity, callback);
        }
    }

    public static String getAppStoreUrl(Context context) {
        return appStoreUrl;
    }

    private static void keep(JSONObject json) throws Exception {
        JSONObject update = json.optJSONObject("update");
        if (update != null) {
            UpdateInfo info = new UpdateInfo();
            // Each public field of UpdateInfo is filled from the JSON key of the same name. A
            // value whose type doesn't fit its field throws from set, and the request then reports
            // failure without replacing updateInfo.
            for (Field field : UpdateInfo.class.getFields()) {
                if (update.has(field.getName())) {
                    field.set(info, update.get(field.getName()));
                }
            }
            updateInfo = info;
        }
        // Each opt call falls back to the field's current value, so a key missing from this
        // response keeps the earlier value. For example, {'bannerState':1} leaves showMenu
        // unchanged.
        showMenu = json.optBoolean("showMenu", showMenu);
        bannerState = json.optInt("bannerState", bannerState);
        interstitialState = json.optInt("interstitialState", interstitialState);
        appStoreUrl = json.optString("appStoreUrl", appStoreUrl);
    }

    private static void deliver(ConfigCallback callback) {
        callback.onUpdateInfo(updateInfo);
        callback.onShowMenu(showMenu);
        callback.onBannerState(bannerState);
        callback.onInterstitialState(interstitialState);
        callback.onConfigResult(true);
    }
}
