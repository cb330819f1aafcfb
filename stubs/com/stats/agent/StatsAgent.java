// Stand-in for the stats SDK: writes each session step, and each event with its parameters, to the log.
package com.stats.agent;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class StatsAgent {

    private static final String TAG = "StatsAgent";

    public static void onResume(Context context) {
        Log.i(TAG, "resume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        Log.i(TAG, "pause " + context.getClass().getSimpleName());
    }

    public static void onEvent(Context context, String event) {
        Log.i(TAG, "event " + event);
    }

    public static void onEventWithParams(Context context, String event, Map<String, String> params) {
        Log.i(TAG, "event " + event + " " + params);
    }
}
