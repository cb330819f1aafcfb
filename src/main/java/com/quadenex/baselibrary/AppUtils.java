/*
 * Static helpers for reading this app's version code and for opening links through ACTION_VIEW
 * intents.
 */
package com.quadenex.baselibrary;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

public class AppUtils {

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // When the package manager can't find this package, the method returns 0 rather than
            // throwing.
            return 0;
        }
    }

    // Opens link in the app that views it; when no app does, opens fallbackLink where one is given.
    public static void openLink(Context context, String link, String fallbackLink) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            if (TextUtils.isEmpty(fallbackLink)) {
                return;
            }
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(fallbackLink));
        }
        context.startActivity(intent);
    }
}
