/*
 * Shows a Material 3 alert dialog with a text confirm button, an optional text dismiss button
 * tinted with buttonColor, and an optional title and required body colored by contentColor.
 * Animated scale and alpha values feed a graphics layer on the caller's modifier.
 */
package com.selrobex.android.new_component.alert_dialog

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.AlertDialogDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import com.selrobex.android.AnimationSpecs
import com.selrobex.android.FeatureFlags2
import com.selrobex.android.LocalAppColors
import com.selrobex.android.getBodySmallEmphasisStyle
import com.selrobex.android.getHeadlineSmallBoldStyle
import com.selrobex.android.styledText
import com.selrobex.component_button.ButtonSize2
import com.selrobex.component_button.ComposeButtonType
import com.selrobex.component_button.renderButton

@Composable
fun FSAlertDialog(
    modifier: Modifier = Modifier,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
    onDismissRequest: (() -> Unit)? = null,
    title: String? = null,
    supportText: String,
    confirmButtonText: String,
    dismissButtonText: String? = null,
    containerColor: Color? = null,
    contentColor: Color? = null,
    buttonColor: Color = LocalAppColors.current.surface,
) {
    // With the flag enabled the dialog starts scaled down and transparent, then animates in once shown
    var isShown by remember { mutableStateOf(false) }

    // Runs once after the first composition and flips isShown so both animations retarget to 1;
    // the Unit key stops it from rerunning on recomposition.
    LaunchedEffect(Unit) {
        isShown = true
    }

    // With the flag on, scale starts at 0.9 and springs to 1 once the effect runs; with the flag
    // off the first target is already 1, so nothing animates.
    val scale by animateFloatAsState(
        targetValue = if (isShown || !FeatureFlags2.INSTANCE.isFlagEnabled()) 1f else 0.9f,
        animationSpec = AnimationSpecs.moderateFastSpring(),
        label = "dialogScale"
    )

    // Under the flag, fades from 0 to 1 over a fixed 150 ms tween while scale follows its spring.
    val alpha by animateFloatAsState(
        targetValue = if (isShown || !FeatureFlags2.INSTANCE.isFlagEnabled()) 1f else 0f,
        animationSpec = tween(durationMillis = 150),
        label = "dialogAlpha"
    )
    // Outside taps and back presses call onDismiss; the optional onDismissRequest parameter is
    // used only by the dismiss button.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            renderButton(
                type = ComposeButtonType.ComposeButtonTypeText,
                buttonSize = ButtonSize2.MediumButtonSize(),
                text = confirmButtonText,
                textColor = buttonColor,
                onClick = onConfirm
            )
        },
        modifier = modifier.graphicsLayer {
            // Values are read inside the layer block, so each animation frame changes only
            // drawing, not layout size.
            scaleX = scale
            scaleY = scale
            this.alpha = alpha
        },
        dismissButton = {
            if (dismissButtonText != null) {
                // Skipped when dismissButtonText is null, leaving only the confirm button; clicks
                // prefer onDismissRequest and fall back to onDismiss.
                renderButton(
                    type = ComposeButtonType.ComposeButtonTypeText,
                    buttonSize = ButtonSize2.MediumButtonSize(),
                    text = dismissButtonText,
                    textColor = buttonColor,
                    onClick = onDismissRequest ?: onDismiss
                )
            }
        },
        title = {
            title?.styledText(
                style = getHeadlineSmallBoldStyle(),
                color = contentColor ?: Color.Unspecified
            )
        },
        text = {
            supportText.styledText(
                style = getBodySmallEmphasisStyle(),
                color = contentColor ?: Color.Unspecified
            )
        },
        containerColor = containerColor ?: AlertDialogDefaults.containerColor,
    )
}
