package com.selrobex.android.dialogs;

import com.google.android.material.bottomsheet.a_2;

/**
 * The sheet is passed in, so one listener can track several sheets.
 */
public interface BottomSheetSlideListener {
    void onSheetSlide(a_2 sheet);
    void onSheetStateChanged(a_2 sheet);
}
