/*
 * The main screen: it builds on BaseActivity's setup, then loads the game page named by the
 * game_url string into its web view.
 */
package com.quadenex.baselibrary;

import android.os.Bundle;
import android.support.annotation.Nullable;

public class MainActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView.loadUrl(getString(R.string.game_url));
    }
}
