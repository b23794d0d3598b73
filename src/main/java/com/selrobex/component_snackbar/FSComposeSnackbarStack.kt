/*
 * Renders a bottom-aligned column of snackbars from `items` and keeps each entry on screen after
 * it leaves the list until its exit animation finishes. An effect keyed on `items` inserts new
 * entries into a local rendered list and sets each id's transition target, and a per-entry effect
 * removes the entry once it has settled hidden. Triggering an action records the stack's height
 * and swallows pointer input over that area for 400 ms. Only the newest item, and only while no
 * higher id has been seen, gets `announce` set.
 */
package com.selrobex.component_snackbar

import androidx.compose.ui.unit.IntSize
import androidx.compose.animation.core.SpringSpec
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalInspectionMode
import com.selrobex.android.AnimationSpecs
import com.selrobex.android.AppDimens
import kotlinx.coroutines.delay

@Composable
fun FSComposeSnackbarStack(
    items: List<SnackbarItem>,
    modifier: Modifier = Modifier,
    itemModifier: (index: Int) -> Modifier = { Modifier },
    contentModifier: (index: Int) -> Modifier = { Modifier },
    onDismissed: (Long) -> Unit = {},
) {
    // Holds entries still on screen, including ones already gone from `items` that are still
    // animating out.
    val renderedItems = remember { mutableStateListOf<SnackbarItem>() }
    // Created with `isPreview` as the initial state, so in inspection mode entries start visible
    // instead of animating in.
    val transitionStates = remember { mutableStateMapOf<Long, MutableTransitionState<Boolean>>() }
    val isPreview = LocalInspectionMode.current

    val density = LocalDensity.current
    var heightPx by remember { mutableIntStateOf(0) }

    var shieldHeightPx by remember { mutableIntStateOf(0) }
    // Bumped on every action so the timer effect restarts; a second tap within 400 ms extends the
    // shield.
    var shieldGeneration by remember { mutableIntStateOf(0) }
    var isEventShielded by remember { mutableStateOf(false) }

    // Starts at Long.MIN_VALUE so the first newest id always counts as higher.
    var highestNewestIdSeen by remember { mutableLongStateOf(Long.MIN_VALUE) }

    LaunchedEffect(shieldGeneration) {
        // Generation 0 is the initial value, before any action, so there is no shield to lift.
        if (shieldGeneration == 0) return@LaunchedEffect
        delay(400)
        isEventShielded = false
    }

    LaunchedEffect(items) {
        val targetIds = items.map { it.id }.toHashSet()

        items.forEachIndexed { index, item ->
            if (renderedItems.none { it.id == item.id }) {
                // Inserts at the item's index clamped to the rendered size; for example, index 3
                // with 2 entries rendered appends at position 2.
                renderedItems.add(index.coerceAtMost(renderedItems.size), item)
            }
            // Reusing an existing state means an item that returns while still exiting reverses
            // into view instead of being added twice.
            val state = transitionStates.getOrPut(item.id) { MutableTransitionState(isPreview) }
            state.targetState = true
        }
        // Entries missing from the new list only start exiting here; they stay rendered until
        // their per-entry effect removes them.
        renderedItems.forEach { item ->
            if (item.id !in targetIds) {
                transitionStates[item.id]?.targetState = false
            }
        }
    }

    val currentNewestId = items.lastOrNull()?.id

    SideEffect {
        // Records only increases. With items [4, 5] the value becomes 5; if 5 is then dismissed, 4
        // is newest but fails `4 >= 5`, so it is not announced again.
        if (currentNewestId != null && currentNewestId > highestNewestIdSeen) {
            highestNewestIdSeen = currentNewestId
        }
    }

    // While shielded, all pointer events over the stack's previous height are consumed.
    val inputBlockerModifier = if (isEventShielded) {
        Modifier
            .heightIn(min = with(density) { shieldHeightPx.toDp() })
            .pointerInput(Unit) {
                awaitPointerEventScope {
                    while (true) {
                        val event = awaitPointerEvent(PointerEventPass.Initial)
                        event.changes.forEach { it.consume() }
                    }
                }
            }
    } else Modifier

    // Measured before the padding and blocker, so `heightPx` is the full outer height that the
    // shield later reuses.
    val collectionModifier =
        modifier
            .onSizeChanged { heightPx = it.height }
            .then(inputBlockerModifier)
            .padding(horizontal = snackbarHorizontalPadding, vertical = AppDimens.stackVerticalPadding())

    Column(
        modifier = collectionModifier,
        verticalArrangement = Arrangement.spacedBy(AppDimens.stackSpacing(), Alignment.Bottom),
        horizontalAlignment = Alignment.Start
    ) {
        renderedItems.forEachIndexed { displayIndex, item ->
            val state = transitionStates[item.id] ?: return@forEachIndexed

            // Keying by id keeps each entry's visibility state and effects attached to it when
            // entries shift position.
            key(item.id) {
                AnimatedVisibility(
                    visibleState = state,
                    enter = fadeIn(AnimationSpecs.bouncyFastSpring<Float>()) + expandVertically(
                        AnimationSpecs.bouncyFastSpring<IntSize>()
                    ),
                    exit = fadeOut(
                        AnimationSpecs.bouncyFastSpring<Float>()
                    ) + shrinkVertically(
                        AnimationSpecs.bouncyFastSpring<IntSize>()
                    ),
                ) {
                    FSSnackbar(
                        text = item.text,
                        announce = currentNewestId != null && item.id == currentNewestId && item.id >= highestNewestIdSeen,
                        modifier = itemModifier(displayIndex),
                        actionLabel = item.actionLabel,
                        onAction = if (item.actionLabel != null) {
                            // Remembered per callback and item so the lambda stays the same across
                            // recompositions.
                            remember(onDismissed, item) {
                                {
                                    // Height is captured before `onDismissed` runs, so the blocker
                                    // keeps covering the old area while the item shrinks.
                                    shieldHeightPx = heightPx
                                    isEventShielded = true
                                    shieldGeneration += 1
                                    onDismissed(item.id)
                                }
                            }
                        } else null,
                        actionModifier = contentModifier(displayIndex),
                    )
                }

                // Re-runs whenever idleness or the current state changes, and removes the entry
                // only once the exit animation has settled at hidden.
                LaunchedEffect(state.isIdle, state.currentState) {
                    if (state.isIdle && state.currentState == false) {
                        renderedItems.removeAll { it.id == item.id }
                        transitionStates.remove(item.id)
                    }
                }
            }
        }
    }
}
