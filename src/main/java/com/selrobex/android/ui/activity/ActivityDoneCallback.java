/*
 * Single-method callback invoked with no arguments to signal completion.
 */
package com.selrobex.android.ui.activity;

public interface ActivityDoneCallback {

    void onDone();
}
