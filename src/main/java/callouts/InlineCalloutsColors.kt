package callouts

import androidx.compose.ui.graphics.Color

/**
 * Colors used to draw an inline callout.
 */
data class InlineCalloutsColors(
    val backgroundColor: Color,
    val stripeColor: Color,
    val iconTintColor: Color,
    val titleColor: Color,
    val bodyTextColor: Color,
    val actionTextColor: Color,
    val closeButtonColor: Color,
)
