package com.selrobex.android.ui.sfs_upsell

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.foundation.shape.RoundedCornerShape
import com.selrobex.android.AppDimens
import com.selrobex.android.LocalAppColors
import kotlinx.coroutines.launch

/**
 * Shared bottom-sheet wrapper for the SFS upsell modal sheets
 *
 * @param visible `true` to show the sheet, `false` to hide
 * @param onDismiss callback invoked once when the sheet is dismissed (dismiss request or via animateOutThenDismiss)
 * @param content sheet content, given the one-time dismiss callback and the animated dismiss callback
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SfsUpsellModalSheet(
    visible: Boolean,
    onDismiss: () -> Unit,
    content: @Composable ColumnScope.(onDismiss: () -> Unit, animateOutThenDismiss: () -> Unit) -> Unit
) {
    // The early return skips every remember below, so the dismissed flag starts false again each
    // time the sheet is shown.
    if (!visible) return
    val colors = LocalAppColors.current
    // The sheet opens fully expanded and has no half-open state.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    val scope = rememberCoroutineScope()
    var dismissed by remember { mutableStateOf(false) }

    // The dismiss request and the animated path can both fire. This guard makes onDismiss run at
    // most once per showing.
    val dismissOnce: () -> Unit = remember(onDismiss) {
        {
            if (!dismissed) {
                dismissed = true
                onDismiss()
            }
        }
    }
    val animateOutThenDismiss: () -> Unit = {
        scope.launch {
            // hide() suspends until the slide-out finishes. The caller then removes the sheet
            // after it is off screen rather than mid-animation.
            sheetState.hide()
            dismissOnce()
        }
    }

    ModalBottomSheet(
        onDismissRequest = dismissOnce,
        sheetState = sheetState,
        shape = RoundedCornerShape(
            topStart = AppDimens.spacingLarge,
            topEnd = AppDimens.spacingLarge
        ),
        containerColor = colors.surface,
        dragHandle = null
    ) {
        content(dismissOnce, animateOutThenDismiss)
    }
}
