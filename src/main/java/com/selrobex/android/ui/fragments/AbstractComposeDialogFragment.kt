/*
 * Hosts Compose content in a bottom-sheet dialog. onCreateView builds a ComposeView that reads the
 * window size class and orientation on each composition and passes both to the subclass's
 * renderContent inside ThemedContent. Subclasses supply only renderContent.
 */
package com.selrobex.android.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalConfiguration
import com.selrobex.android.ThemedContent
import com.selrobex.android.dialogs.BaseBottomSheetDialog
import androidx.compose.material3.windowsizeclass.WindowSizeClass
import androidx.compose.material3.windowsizeclass.calculateWindowSizeClass

abstract class AbstractComposeDialogFragment : BaseBottomSheetDialog() {
    @Composable
    abstract fun renderContent(windowSizeClass: WindowSizeClass, isLandscape: Boolean)
    
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The view returned by super is ignored; only the ComposeView built below is returned.
        super.onCreateView(inflater, container, savedInstanceState)
        return try {
            ComposeView(requireContext()).apply {
                // Full width with wrap-content height, so the sheet is only as tall as its
                // composed content.
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                setContent {
                    val windowSizeClass = calculateWindowSizeClass(requireActivity())
                    val configuration = LocalConfiguration.current
                    // The comparison is strict, so a screen of 800x400 dp counts as landscape and
                    // a square screen counts as portrait.
                    val isLandscape = configuration.screenWidthDp > configuration.screenHeightDp
                    ThemedContent {
                        renderContent(windowSizeClass, isLandscape)
                    }
                }
            }
        } catch (e: Exception) {
            // Any exception while building the view is swallowed without logging, and the dialog
            // gets no view.
            null
        }
    }
}
