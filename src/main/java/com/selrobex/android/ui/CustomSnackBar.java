/*
 * Holds a no-argument constructor and an inner RuntimeException that needs an enclosing instance
 * to be created.
 */
package com.selrobex.android.ui;

public class CustomSnackBar {
    public CustomSnackBar() {
    }

    public class CustomSnackbarException extends RuntimeException {

    }
}
