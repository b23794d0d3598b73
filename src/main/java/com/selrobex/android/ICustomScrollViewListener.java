/*
 * Listener interface through which a scroll change is reported as four int values.
 */
package com.selrobex.android;

public interface ICustomScrollViewListener {
	void onScrollChanged(int l, int t, int oldl, int oldt);
}
