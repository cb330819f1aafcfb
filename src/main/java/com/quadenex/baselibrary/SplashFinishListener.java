/*
 * Told when the splash ad shown through AdManager has ended.
 */
package com.quadenex.baselibrary;

public interface SplashFinishListener {
    void onSplashFinished();
}
