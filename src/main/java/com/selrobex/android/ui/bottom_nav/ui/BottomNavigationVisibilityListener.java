/*
 * Receives the new visibility and whether the change should animate.
 */
package com.selrobex.android.ui.bottom_nav.ui;

public interface BottomNavigationVisibilityListener {
    void onVisibilityChanged(boolean isVisible, boolean animate);
}
