/*
 * Shows the post-scan trial sheet as a bottom sheet dialog whose Compose content is clipped to
 * rounded top corners. Tapping learn-more runs the caller's onDismissAction and then dismisses,
 * while maybe-later only dismisses. When the dialog is a BottomSheetDialog, it is restyled each
 * time it shows: the container becomes transparent and the sheet opens fully expanded. An instance
 * recreated from saved state closes itself straight away.
 */
package com.selrobex.android.ui.sfs_trial

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.widget.FrameLayout
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.windowsizeclass.WindowSizeClass
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import com.selrobex.android.AppDimens
import com.selrobex.android.ui.fragments.AbstractComposeDialogFragment
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

class TrialBottomSheetFragment : AbstractComposeDialogFragment() {

    /**
     * Callers assign this before the sheet is shown. It runs only on the learn-more path, never on
     * maybe-later or any other dismissal.
     */
    var onDismissAction: () -> Unit = { noOpAction() }

    private fun noOpAction() {
        // No-op default.
    }

    @Composable
    override fun renderContent(windowSizeClass: WindowSizeClass, isPortrait: Boolean) {
        Box(
            modifier = Modifier.clip(
                RoundedCornerShape(
                    topStart = AppDimens.sheetCornerRadius(),
                    topEnd = AppDimens.sheetCornerRadius(),
                ),
            ),
            contentAlignment = Alignment.TopStart,
        ) {
            SfsPostscanSheet(
                onLearnMoreClick = {
                    dismissAndInvokeAction()
                },
                onMaybeLaterClick = {
                    dismissSheet()
                },
            )
        }
    }

    private fun dismissAndInvokeAction() {
        // The caller's action runs before dismiss.
        onDismissAction()
        dismiss()
    }

    private fun dismissSheet() {
        dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Close the sheet when it is recreated from saved state.
        if (savedInstanceState != null) {
            // A recreated fragment carries only the default no-op onDismissAction, because this
            // plain property is not stored in the bundle. Closing it avoids showing a sheet whose
            // learn-more would do nothing.
            dismiss()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        if (dialog is BottomSheetDialog) {
            // Styling is deferred to the show listener, once the dialog's views are in place. A
            // dialog that is not a BottomSheetDialog is returned unstyled.
            dialog.setOnShowListener { dialog.applyBottomSheetStyle(it) }
        }
        return dialog
    }

    private fun BottomSheetDialog.applyBottomSheetStyle(dialogInterface: DialogInterface) {
        findViewById<FrameLayout>(com.google.android.material.R.id.design_bottom_sheet)?.apply {
            // The transparent container lets the Box's rounded top corners show through instead of
            // the container's own background.
            setBackgroundColor(Color.TRANSPARENT)
            BottomSheetBehavior.from(this).apply {
                // Starting expanded with skipCollapsed set means a downward swipe goes straight to
                // hidden, with no peek state.
                state = BottomSheetBehavior.STATE_EXPANDED
                skipCollapsed = true
            }
        }
    }

    companion object
}
