/*
 * Callback pair a screen uses to report dismissal and a refresh request.
 */
package com.selrobex.android.ui;

public interface ScreenCallbacks {
    void onDismiss();

    void onRefresh();
}
