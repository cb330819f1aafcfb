/*
 * Shows a splash screen with an AdManager splash ad and starts the app package's MainActivity once
 * the ad reports it has finished. The async check starts before super.onCreate, so a failed check
 * can finish the splash itself. Back and home key events are consumed. The window gets the same
 * full-screen and immersive flags as BaseActivity.
 */
package com.quadenex.baselibrary;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

public class SplashActivity extends Activity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        IntegrityChecker.checkAsync(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        final Activity splash = this;
        // launchMain is reached only through this listener, so the splash stays up until AdManager
        // calls onSplashFinished.
        AdManager.getInstance().showSplash(this, new SplashFinishListener() {
            @Override
            public void onSplashFinished() {
                launchMain(splash);
            }
        });
        setFullscreen(true);
    }

    private void launchMain(Activity splash) {
        Intent intent = new Intent();
        // 包名，对应 MainActivity 对应的包名
        intent.setClassName(splash, splash.getPackageName() + ".MainActivity");
        splash.startActivity(intent);
        // Finishing takes the splash off the back stack, so pressing back in the main screen does
        // not return here.
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the event. Other keys fall through to default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                return true;
            case KeyEvent.KEYCODE_HOME:
                return true;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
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
            if (enable) {
                newUIOptions |= flag;
            } else {
                newUIOptions &= ~flag;
            }
            decorView.setSystemUiVisibility(newUIOptions);
        }
    }

}
