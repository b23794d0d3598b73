/*
 * Draws a themed Material 3 snackbar whose message and optional action button take their colors
 * from LocalAppColors. The action slot is built only when actionLabel is non-null, and tapping it
 * calls onAction if one was given. When announce is true, the caller's modifier gets an assertive
 * live region, so screen readers interrupt current speech to read the snackbar.
 */
package com.selrobex.component_snackbar

import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Snackbar
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.LiveRegionMode
import androidx.compose.ui.semantics.liveRegion
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.selrobex.android.AppDimens
import com.selrobex.android.LocalAppColors
import com.selrobex.android.getBodySmallEmphasisStyle
import com.selrobex.android.styledText

val defaultHeight = AppDimens.snackbarHeight

/** Side padding of the snackbar stack, the same 16dp as the snackbarMargin dimension. */
val snackbarHorizontalPadding = 16.dp

@Composable
fun FSSnackbar(
    text: String,
    announce: Boolean,
    modifier: Modifier = Modifier,
    actionLabel: String? = null,
    onAction: (() -> Unit)? = null,
    actionModifier: Modifier = Modifier
) {
    val colors = LocalAppColors.current

    // A null lambda leaves Snackbar with no action slot at all, while a label paired with a null
    // onAction still shows a button whose click does nothing.
    val actionComposable: (@Composable () -> Unit)? =
        if (actionLabel != null) {
            {
                TextButton(
                    onClick = { onAction?.invoke() },
                    modifier = actionModifier,
                    colors = ButtonDefaults.textButtonColors(contentColor = colors.snackbarActionColor)
                ) {
                    // The label is colored explicitly with the same snackbarActionColor as the
                    // button's contentColor, so it matches the button.
                    actionLabel.styledText(
                        color = colors.snackbarActionColor,
                        style = getBodySmallEmphasisStyle()
                    )
                }
            }
        } else null

    Snackbar(
        modifier = if (announce) modifier.semantics {
            onAssert()
        } else modifier,
        action = actionComposable,
        containerColor = colors.snackbarContainerColor,
        contentColor = colors.snackbarContentColor,
        actionContentColor = colors.snackbarActionColor,
    ) {
        text.styledText(
            color = colors.snackbarContentColor,
            style = getBodySmallEmphasisStyle(),
            textAlignment = TextAlign.Start,
            maxLines = 2
        )
    }
}

/**
 * Kept as a receiver extension so it can be called inside the semantics block.
 */
private fun SemanticsPropertyReceiver.onAssert() {
    liveRegion = LiveRegionMode.Assertive
}
