/*
 * Listener that gets the keto and green flags together in one updateToggles call.
 */
package com.selrobex.android.ui.bottom_nav.ui;

public interface BottomNavToggleListener {
    void updateToggles(boolean ketoEnabled, boolean greenEnabled);
}
