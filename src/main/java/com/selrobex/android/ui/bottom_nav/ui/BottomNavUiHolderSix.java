/*
 * Empty abstract class with no members, serving only as a type.
 */
package com.selrobex.android.ui.bottom_nav.ui;

public abstract class BottomNavUiHolderSix {
  
}
