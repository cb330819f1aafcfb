/*
 * Robolectric checks of app start. The splash screen ignores back and starts the main screen when
 * its ad ends. The main screen loads the game page, registers its bridge and holds the ad
 * container. Its web view follows the activity through pause and resume. Both activities are left
 * finishing once they have started and their queued work has run.
 */
package com.quadenex.baselibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;

import com.adnetwork.AdNetwork;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void splashStartsMainWhenItsAdEndsAndSwallowsBack() {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        // While the splash ad runs, back must be consumed (true) and must start nothing.
        assertTrue(splash.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertNull(shadowOf(splash).getNextStartedActivity());
        // Advancing the main looper by SPLASH_MILLIS runs the delayed end of the splash, which
        // must start MainActivity.
        ShadowLooper.idleMainLooper(AdNetwork.SPLASH_MILLIS, TimeUnit.MILLISECONDS);
        assertEquals("com.quadenex.baselibrary.MainActivity",
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void mainScreenHoldsTheGameAndTheAdContainer() throws Exception {
        MainActivity main = AppRun.main();
        assertEquals(main.getString(R.string.game_url), shadowOf(main.webView).getLastLoadedUrl());
        // The activity itself is the page's bridge under the name gw_globle_action.
        assertSame(main, shadowOf(main.webView).getJavascriptInterface("gw_globle_action"));
        assertNotNull(main.findViewById(R.id.ad_container));
    }

    @Test
    public void webViewIsPausedOnPauseAndResumedOnResume() {
        // The controller is taken only through create and start, so the web view has not yet been
        // resumed.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create().start();
        ShadowWebView web = shadowOf(controller.get().webView);
        assertFalse(web.wasOnResumeCalled());
        controller.resume();
        assertTrue(web.wasOnResumeCalled());
        assertFalse(web.wasOnPauseCalled());
        controller.pause();
        assertTrue(web.wasOnPauseCalled());
    }

    @Test
    public void integrityCheckLeavesTheActivitiesFinishing() throws Exception {
        // main() and settle() let queued background work and its main-thread results run before
        // isFinishing is read.
        assertTrue(AppRun.main().isFinishing());
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        AppRun.settle();
        assertTrue(splash.isFinishing());
    }
}
