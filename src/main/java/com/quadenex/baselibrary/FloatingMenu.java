/*
 * Keeps one shared floating button that opens the app-store dialog when tapped. attach builds a
 * new button only when none exists or the old one sits in another layout, so a new activity gets
 * its own button while repeat calls reuse the existing one. hide only changes the button's
 * visibility, and attach makes it visible again.
 */
package com.quadenex.baselibrary;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

public class FloatingMenu {

    private static FloatingMenu instance;
    private Button button;
    private DialogStateListener listener;

    public static FloatingMenu getInstance() {
        if (instance == null) {
            instance = new FloatingMenu();
        }
        return instance;
    }

    // Shows a floating button over the game; a tap opens the app-store dialog.
    public void attach(final Activity activity, ViewGroup layout) {
        if (button == null || button.getParent() != layout) {
            button = new Button(activity);
            button.setText("Apps");
            button.setTextColor(Color.WHITE);
            button.setBackgroundColor(Color.rgb(46, 125, 50));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener is read when the button is tapped, not when it is attached, so
                    // a setDialogStateListener call made after attach still reaches the dialog.
                    WebViewDailogUtils.getInstance().setDialogListener(listener);
                    WebViewDailogUtils.getInstance().show(activity);
                }
            });
            layout.addView(button, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        button.setVisibility(View.VISIBLE);
    }

    public void setDialogStateListener(DialogStateListener listener) {
        this.listener = listener;
    }

    public void hide() {
        if (button != null) {
            button.setVisibility(View.GONE);
        }
    }
}
