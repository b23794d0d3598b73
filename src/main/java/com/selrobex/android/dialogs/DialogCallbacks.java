package com.selrobex.android.dialogs;

/**
 * Two-method callback that reports a confirm or a dismiss, with no arguments.
 */
public interface DialogCallbacks {
    void onConfirm();
    void onDismiss();
}
