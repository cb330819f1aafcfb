/*
 * Robolectric tests that serve a config from a local server through AppRun.mainWith and check how
 * the main screen reacts. They cover the update prompt and where its confirm button leads, the
 * banner count in ad_container, how many interstitial dialogs back presses bring, and a failed
 * first request that is retried on resume.
 */
package com.quadenex.baselibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest extends AppRun {

    /**
     * %d sets versionCode and %b sets forceUpdate. Per the tests below, versionCode 2 brings a
     * prompt and versionCode 1 doesn't.
     */
    private static final String UPDATE = "{'update':{'versionCode':%d,'versionName':'1.1','title':'New',"
            + "'versionLabel':'Version','messageLabel':'News','updateMessage':'Levels','forceUpdate':%b,"
            + "'cancelText':'Later','confirmText':'Update','link':'market://game','fallbackLink':'https://web/game'}}";

    private static int banners(MainActivity main) {
        return ((ViewGroup) main.findViewById(R.id.ad_container)).getChildCount();
    }

    @Test
    public void newerVersionIsPromptedAndConfirmOpensFallbackWhenNoAppTakesLink() throws Exception {
        MainActivity main = mainWith(String.format(UPDATE, 2, false));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("New", shadowOf(dialog).getTitle());
        // The message joins versionLabel and versionName, then a blank line, then messageLabel and
        // updateMessage.
        assertEquals("Version: 1.1\n\nNews: Levels", shadowOf(dialog).getMessage());
        // A non-forced update keeps the negative (cancel) button visible.
        assertEquals(View.VISIBLE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("https://web/game", opened(main));
    }

    @Test
    public void forcedUpdateOpensLinkAndAsksAgain() throws Exception {
        // Registers a viewer for the market link before start, so openLink uses that link rather
        // than the fallback.
        appFor("market://game");
        MainActivity main = mainWith(String.format(UPDATE, 2, true));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // 600 ms of looper time lets the forced prompt come back. A new dialog, not the old one,
        // must then be showing.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertEquals("market://game", opened(main));
        assertNotSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void sameVersionIsNotPrompted() throws Exception {
        mainWith(String.format(UPDATE, 1, false));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void bannerFollowsItsState() throws Exception {
        assertEquals(1, banners(mainWith("{'bannerState':1}")));
        // Each mainWith starts a new activity, so this count is of a new container, where state 0
        // adds nothing.
        assertEquals(0, banners(mainWith("{'bannerState':0}")));
    }

    @Test
    public void interstitialShowsOnEveryOtherBackContentOrOnEachWhenAsked() throws Exception {
        MainActivity main = mainWith("{'interstitialState':1}");
        BaseActivity bridge = (BaseActivity) shadowOf(main.webView).getJavascriptInterface("gw_globle_action");
        // With interstitialState 1, three backs show two dialogs, on the first and third back.
        for (int i = 0; i < 3; i++) {
            bridge.backContent();
        }
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        // With every-time on, each back shows one dialog, so two more backs make four.
        // ShadowDialog counts every dialog shown since the test began.
        bridge.setShowEveryTime(true);
        bridge.backContent();
        bridge.backContent();
        assertEquals(4, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void interstitialStateZeroShowsNone() throws Exception {
        MainActivity main = mainWith("{'interstitialState':0}");
        // Even with every-time on, interstitialState 0 must show no dialog.
        main.setShowEveryTime(true);
        main.backContent();
        assertEquals(0, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void failedRequestShowsNothingAndIsAskedAgainOnResume() throws Exception {
        // No server is running yet, so the first request fails and configLoaded stays false.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        assertFalse(RemoteConfig.configLoaded);
        assertEquals(0, banners(controller.get()));
        server = serve("{\"bannerState\":1}");
        // Pausing and then resuming must ask for the config again, this time from the running
        // server.
        controller.pause().resume();
        settle();
        assertTrue(RemoteConfig.configLoaded);
        assertEquals(1, banners(controller.get()));
        // The server is stopped but configLoaded is still true, so a new main screen that gets a
        // banner shows the stored config was reused rather than fetched.
        server.stop(0);
        assertEquals(1, banners(main()));
    }
}
