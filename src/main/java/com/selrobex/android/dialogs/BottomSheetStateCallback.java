/*
 * Declares a pair of callbacks that receive the bottom sheet fragment when it collapses and when
 * it expands.
 */
package com.selrobex.android.dialogs;

public interface BottomSheetStateCallback {
    void onSheetCollapsed(com.google.android.material.bottomsheet.BottomSheetDialogFragment sheet);
    void onSheetExpanded(com.google.android.material.bottomsheet.BottomSheetDialogFragment sheet);
}
