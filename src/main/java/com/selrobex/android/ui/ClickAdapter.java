/*
 * Callback invoked when a list row or view is clicked.
 */
package com.selrobex.android.ui;

public interface ClickAdapter {
	void clicked();

}
