/*
 * Lays out itemCount items in a Column. When the flag is on, a coroutine raises a saved counter
 * step by step, and each item's AnimatedVisibility shows it once its index is below that counter.
 */
package com.selrobex.component_button

import androidx.compose.ui.unit.IntOffset
import androidx.compose.animation.core.SpringSpec
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.slideInVertically
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import com.selrobex.android.AnimationSpecs
import com.selrobex.android.FeatureFlags2
import kotlinx.coroutines.delay

/**
 * Staggered column animation composable.
 * Each item animates in sequentially.
 * When the feature flag is off, all items are shown at once.
 */
@Composable
fun StaggeredColumn(
    itemCount: Int,
    modifier: Modifier = Modifier,
    verticalArrangement: Arrangement.Vertical = Arrangement.Top,
    stepDelayMillis: Long = 55L,
    itemContent: @Composable (index: Int) -> Unit,
) {
    // The early return skips the saved counter and the LaunchedEffect entirely.
    if (!FeatureFlags2.INSTANCE.isFlagEnabled()) {
        Column(modifier = modifier, verticalArrangement = verticalArrangement) {
            repeat(itemCount) { index -> itemContent(index) }
        }
        return
    }

    // rememberSaveable keeps the count across recreation, so items already revealed stay visible
    // instead of animating again.
    var revealedCount by rememberSaveable { mutableIntStateOf(0) }

    // Keyed on itemCount, so a new count restarts the loop from the current revealedCount. Growing
    // from 3 to 5 items reveals only indices 3 and 4.
    LaunchedEffect(itemCount) {
        while (revealedCount < itemCount) {
            revealedCount += 1
            // The delay comes after each increment, so index 0 appears at once and index 2 after
            // about 110 ms with the default 55.
            delay(stepDelayMillis)
        }
    }

    Column(modifier = modifier, verticalArrangement = verticalArrangement) {
        repeat(itemCount) { index ->
            AnimatedVisibility(
                visible = index < revealedCount,
                enter = fadeIn() +
                    slideInVertically(
                        animationSpec = AnimationSpecs.lowBounceFastSpring<IntOffset>(),
                        initialOffsetY = { fullHeight -> fullHeight / 4 },
                    ),
            ) {
                itemContent(index)
            }
        }
    }
}
