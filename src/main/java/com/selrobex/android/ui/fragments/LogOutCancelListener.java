package com.selrobex.android.ui.fragments;

import android.content.DialogInterface;

// Cancel button of the log-out dialog; the dialog closes by itself.
final class LogOutCancelListener implements DialogInterface.OnClickListener {
    /**
     * One shared instance is enough because the listener has no state.
     */
    public static final LogOutCancelListener INSTANCE = new LogOutCancelListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }

}
