/*
 * A callback pair that is told when a dialog appears and when it goes away.
 */
package com.quadenex.baselibrary;

public interface DialogStateListener {
    void onDialogShown();

    void onDialogDismissed();
}
