/*
 * Contract for toggling visibility and for loading and refreshing items as Kotlin suspending
 * calls.
 */
package com.selrobex.android.ui.bottom_nav.ui;

import kotlin.coroutines.Continuation;

public interface BottomNavigationCallbacks {
    void setVisible(boolean visible);

    Object loadItems(Continuation continuation);
    Object refreshItems(Continuation continuation);
}
