package com.selrobex.android.ui.sfs_trial

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.widget.FrameLayout
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import com.selrobex.android.AppDimens
import com.selrobex.android.ui.fragments.AbstractComposeDialogFragment
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import q0.h_2
import x0.c_2
import app.resources.f_2

class TrialBottomSheetFragment : AbstractComposeDialogFragment() {

    /**
     * The default is a no-op. This action runs only from the see-available-tiers button, never
     * from the dismiss button.
     */
    var onDismissAction: () -> Unit = { noOpAction() }

    private fun noOpAction() {
        // No-op default.
    }

    @Composable
    override fun renderContent(windowSizeClass: c_2, isPortrait: Boolean) {
        Box(
            modifier = Modifier.clip(
                h_2.g(
                    AppDimens.sheetCornerRadius(),
                    AppDimens.sheetCornerRadius(),
                ),
            ),
            contentAlignment = Alignment.o(),
        ) {
            SfsPostscanSheet(
                onSeeAvailableTiers = {
                    dismissAndInvokeAction()
                },
                onDismiss = {
                    dismissSheet()
                },
            )
        }
    }

    private fun dismissAndInvokeAction() {
        // The caller's action runs before r5.
        onDismissAction()
        r5()
    }

    private fun dismissSheet() {
        r5()
    }

    override fun L3(savedInstanceState: Bundle?) {
        super.L3(savedInstanceState)
        // Close the sheet when it is recreated from saved state.
        if (savedInstanceState != null) {
            r5()
        }
    }

    override fun w5(savedInstanceState: Bundle?): Dialog {
        val dialog = super.w5(savedInstanceState)
        if (dialog is BottomSheetDialog) {
            // Styling waits for the show listener, so the view lookup runs once the dialog content
            // exists. Dialogs that are not BottomSheetDialog are returned unstyled.
            dialog.setOnShowListener { dialog.applyBottomSheetStyle(it) }
        }
        return dialog
    }

    private fun BottomSheetDialog.applyBottomSheetStyle(dialogInterface: DialogInterface) {
        // If the view is not found, nothing is styled.
        findViewById<FrameLayout>(f_2.d)?.apply {
            // A transparent background lets the clipped corners from renderContent show.
            setBackgroundColor(Color.TRANSPARENT)
            BottomSheetBehavior.from(this).apply {
                p0(3)
                o0(true)
            }
        }
    }

    companion object
}
