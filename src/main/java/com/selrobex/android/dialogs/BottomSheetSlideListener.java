/*
 * Declares two callbacks, and each one receives the BottomSheetDialogFragment it reports on, so a
 * single listener can serve several sheets.
 */
package com.selrobex.android.dialogs;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public interface BottomSheetSlideListener {
    void onSheetSlide(BottomSheetDialogFragment sheet);
    void onSheetStateChanged(BottomSheetDialogFragment sheet);
}
