/*
 * Empty abstract class with no members, usable only as a base type.
 */
package com.selrobex.android.ui.bottom_nav.ui;

public abstract class BottomNavUiHolderOne {
}
