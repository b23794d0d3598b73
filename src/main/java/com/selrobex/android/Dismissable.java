/*
 * Single-method contract for anything that can be told to dismiss itself.
 */
package com.selrobex.android;

public interface Dismissable {
    void dismiss();
}
