/*
 * Three flash modes, each naming its icon drawable, plus a cycle that steps Off to Auto to On and
 * back to Off.
 */
package com.selrobex.android.viewmodel

import com.selrobex.android.R

enum class FlashState() {
    Off() {
        override val iconDrawableRes: Int
            get() = R.drawable.flash_off
    },
    Auto() {
        override val iconDrawableRes: Int
            get() = R.drawable.flash_auto
    },
    On() {
        override val iconDrawableRes: Int
            get() = R.drawable.flash_on
    };

    // region properties
    abstract val iconDrawableRes: Int
    // endregion

    companion object {
        fun nextFlashState(currentFlashState: FlashState): FlashState {
            // The when has no else branch, so a new enum constant must get a case here or
            // compilation fails.
            return when (currentFlashState) {
                Off -> Auto
                Auto -> On
                On -> Off
            }
        }
    }
}
