/*
 * Draws a full-screen loading overlay, made of the app scrim color at 60% opacity with a centered
 * MorphingIndicator sized by AppDimens and tinted with the app indicator color. Presses on it show
 * no visual feedback.
 */
package com.selrobex.android.ui.my_achievements.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.selrobex.android.AppDimens
import com.selrobex.android.LocalAppColors
import com.selrobex.android.ui.composables.MorphingIndicator

@Composable
internal fun DismissibleScrim() {
    // Remembered so the same source survives recomposition, and passed only to the clickable with
    // a null indication, so no ripple appears when the overlay is pressed.
    val interactionSource = remember { MutableInteractionSource() }
    Box(
        modifier = Modifier
            .fillMaxSize()
            // Swallows clicks so the content underneath the overlay can't be touched
            .clickable(
                interactionSource = interactionSource,
                indication = null
            ) { }
            .background(LocalAppColors.current.scrim.copy(alpha = .6f))
    ) {
        // The Box fills its parent, so aligning to its center places the indicator in the middle
        // of the overlay whatever lies underneath.
        MorphingIndicator(
            modifier = Modifier
                .align(Alignment.Center)
                .size(AppDimens.indicatorSize()),
            color = LocalAppColors.current.indicator
        )
    }
}
