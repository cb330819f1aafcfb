/*
 * Robolectric tests of the app-store menu, with showMenu and appStoreUrl served through AppRun.
 * The floating button must appear over the game and hide when a later config turns it off. A tap
 * must open a dialog whose XWalkView loads the store page while the game pauses, and cancelling
 * the dialog must resume the game and release the dialog helper's state. Links the store page
 * sends through the bridge must be opened and reported to the stats log.
 */
package com.quadenex.baselibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;
import org.xwalk.core.XWalkView;

@RunWith(RobolectricTestRunner.class)
public class StoreTest extends AppRun {

    private static final String MENU_ON = "{'showMenu':true,'appStoreUrl':'http://store/page'}";

    private static View menu(MainActivity main) {
        ViewGroup layout = main.findViewById(R.id.base_layout);
        // The menu button is taken to be the last child of base_layout, the view that
        // FloatingMenu.attach added after the layout's own views.
        return layout.getChildAt(layout.getChildCount() - 1);
    }

    private static XWalkView openStore(MainActivity main) {
        menu(main).performClick();
        // The store view is the first child of the dialog's webview_layout.
        ViewGroup holder = ShadowDialog.getLatestDialog().findViewById(R.id.webview_layout);
        return (XWalkView) holder.getChildAt(0);
    }

    private static boolean reported(String event) {
        return ShadowLog.getLogsForTag("StatsAgent").stream().anyMatch(item -> item.msg.equals("event " + event));
    }

    @Test
    public void menuOnShowsTheButtonOverTheGameAndOffHidesIt() throws Exception {
        View button = menu(mainWith(MENU_ON));
        assertTrue(button instanceof Button);
        assertEquals(View.VISIBLE, button.getVisibility());
        // The button from the first activity goes GONE, because the shared FloatingMenu hides the
        // one button it holds when the new config turns the menu off.
        mainWith("{'showMenu':false}");
        assertEquals(View.GONE, button.getVisibility());
    }

    @Test
    public void tapOpensTheStoreDialogWhileTheGamePauses() throws Exception {
        MainActivity main = mainWith(MENU_ON);
        ShadowWebView game = shadowOf(main.webView);
        assertFalse(game.wasOnPauseCalled());
        XWalkView store = openStore(main);
        Dialog dialog = ShadowDialog.getLatestDialog();
        View progress = dialog.findViewById(R.id.progressbar);
        assertEquals("http://store/page", shadowOf(store).getLastLoadedUrl());
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertTrue(reported("appstore_show"));
        assertTrue(game.wasOnPauseCalled());
        shadowOf(store).getWebViewClient().onPageFinished(store, "http://store/page");
        assertEquals(View.GONE, progress.getVisibility());
        // Clearing the flag means the later check only sees a resume caused by closing the dialog.
        ReflectionHelpers.setField(game, "onResumeCalled", false);
        dialog.cancel();
        ShadowLooper.idleMainLooper();
        assertTrue(game.wasOnResumeCalled());
        assertTrue(shadowOf(store).wasDestroyCalled());
        // Closing the dialog must drop its context and listener, so the shared helper keeps no
        // closed activity.
        assertNull(ReflectionHelpers.getField(WebViewDailogUtils.instance, "context"));
        assertNull(ReflectionHelpers.getField(WebViewDailogUtils.instance, "dialogListener"));
    }

    @Test
    public void storeClickOpensLinkOrFallbackAndReportsIt() throws Exception {
        MainActivity main = mainWith(MENU_ON);
        WebViewDailogUtils bridge = (WebViewDailogUtils) shadowOf(openStore(main)).getJavascriptInterface("gw_globle_action");
        // The format is a link, two semicolons, then a fallback. With no app for the market link,
        // the fallback opens; after appFor registers one, the first link opens.
        bridge.backContent("market://one;;https://one");
        assertEquals("https://one", opened(main));
        appFor("market://one");
        bridge.backContent("market://one;;https://one");
        assertEquals("market://one", opened(main));
        appFor("https://two");
        // A string with no separator is treated as a single link.
        bridge.backContent("https://two");
        assertEquals("https://two", opened(main));
        // The click event carries the opened link under app_link.
        assertTrue(reported("appstore_click {app_link=https://two}"));
    }
}
