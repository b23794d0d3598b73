/*
 * Declares a pair of callbacks that receive the bottom sheet fragment when it is hidden and when
 * it is shown.
 */
package com.selrobex.android.dialogs;

public interface BottomSheetVisibilityCallback {
    void onSheetHidden(com.google.android.material.bottomsheet.BottomSheetDialogFragment sheet);
    void onSheetShown(com.google.android.material.bottomsheet.BottomSheetDialogFragment sheet);
}
