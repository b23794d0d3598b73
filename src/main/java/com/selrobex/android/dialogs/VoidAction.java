package com.selrobex.android.dialogs;

/**
 * Represents a void action with no parameters or return value.
 */
public interface VoidAction {
    /**
     * Has a single abstract method, so a lambda can implement it.
     */
    void onAction();
}
