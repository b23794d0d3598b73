package com.selrobex.android.dialogs;

import com.google.android.material.bottomsheet.a_2;

/**
 * Each method receives the sheet, so one listener can serve several sheets.
 */
public interface BottomSheetStateListener {
    void onSheetExpanded(a_2 sheet);
    void onSheetCollapsed(a_2 sheet);
}
