/*
 * Turns AppBarLayout offset changes into threshold events and calls onStateChanged only when the
 * absolute offset crosses anchorThreshold.
 */
package com.selrobex.android.ui

import com.google.android.material.appbar.AppBarLayout
import kotlin.math.abs

abstract class AppBarStateChangedListener(anchorThreshold: Int) : AppBarLayout.OnOffsetChangedListener {
    private var state = State.IDLE
    private var anchorThreshold = Int.MIN_VALUE

    init {
        this.anchorThreshold = anchorThreshold
    }

    override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        // Reaching the threshold exactly counts as reached: with a threshold of 100, an offset of
        // -100 fires ANCHOR_REACHED once.
        if (abs(verticalOffset) >= anchorThreshold && state !== State.ANCHOR_REACHED) {
            onStateChanged(appBarLayout, State.ANCHOR_REACHED)
            state = State.ANCHOR_REACHED
        } else if (abs(verticalOffset) < anchorThreshold && (state === State.ANCHOR_REACHED || state === State.IDLE)) {
            // The first below-threshold offset from IDLE or ANCHOR_REACHED reports ANCHOR_BACK,
            // and later ones stay silent.
            onStateChanged(appBarLayout, State.ANCHOR_BACK)
            state = State.ANCHOR_BACK
        }
    }

    abstract fun onStateChanged(
        appBarLayout: AppBarLayout,
        newState: State
    )

    enum class State {
        EXPANDED, COLLAPSED, IDLE, ANCHOR_REACHED, ANCHOR_BACK
    }
}
