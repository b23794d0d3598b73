/*
 * Shows or hides one fixed block of content with a 300 ms vertical animation. The block grows down
 * from its top edge while fading in from 30% opacity, and collapses back toward the top while
 * fading out.
 */
package com.selrobex.android.features.feature_region.ui.composables

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment

@Composable
fun ExpandableContent(
    isExpanded: Boolean
) {
    // Both transitions are remembered, so the same enter and exit specs are reused across
    // recompositions instead of being rebuilt each time isExpanded changes.
    val enterTransition = remember {
        expandVertically(
            expandFrom = Alignment.Top,
            animationSpec = tween(durationMillis = 300)
        ) + fadeIn(
            initialAlpha = 0.3f,
            animationSpec = tween(durationMillis = 300)
        )
    }
    val exitTransition = remember {
        shrinkVertically(
            shrinkTowards = Alignment.Top,
            animationSpec = tween(durationMillis = 300)
        ) + fadeOut(
            animationSpec = tween(durationMillis = 300)
        )
    }
    AnimatedVisibility(
        visible = isExpanded,
        enter = enterTransition,
        exit = exitTransition,
        content = ComposableSingletons.expandedContent
    )
}
