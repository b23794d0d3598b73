/*
 * A click callback with no arguments, used by list rows and by ClickAdaptersHolder's dispatch by
 * view id.
 */
package com.selrobex.android.core.ui;

public interface ClickAdapter {
	public void clicked(); 
}
