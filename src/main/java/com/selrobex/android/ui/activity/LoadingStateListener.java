/*
 * Callback that is told to show or clear a busy state.
 */
package com.selrobex.android.ui.activity;

public interface LoadingStateListener {

    void setBusy(boolean isLoading);
}
