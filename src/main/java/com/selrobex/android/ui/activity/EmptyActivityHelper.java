package com.selrobex.android.ui.activity;

/**
 * Abstract and holding only a static method, so it is used without an instance.
 */
public abstract class EmptyActivityHelper {
    // Empty method - does nothing
    public static void noOp() {
    }
}
