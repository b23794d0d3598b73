/*
 * Models an on/off mode as a sealed class whose objects ViewModeOn and ViewModeOff each carry an
 * integer code and a string resource id for their label; fromCode maps a stored integer back to
 * one of them.
 */
package com.selrobex.android.cores.core_common_components

import com.selrobex.android.R.string as CommonStringIds

sealed class ViewMode {

    abstract val code: Int
    private val firstResId: Int = CommonStringIds.defaultLabel
    private val secondResId: Int = CommonStringIds.offLabel

    object ViewModeOn : ViewMode() {
        override val code: Int = 1
        override val labelResId: Int
            get() = CommonStringIds.onLabel
    }

    object ViewModeOff : ViewMode() {
        override val code: Int = 0
        override val labelResId: Int
            get() = CommonStringIds.offLabel
    }

    abstract val labelResId: Int

    companion object {

        /**
         * Only code 1 gives ViewModeOn, and every other value falls back to ViewModeOff; for
         * example, fromCode(2) returns ViewModeOff.
         */
        fun fromCode(code: Int): ViewMode {
            return when (code) {
                ViewModeOn.code -> ViewModeOn
                else -> ViewModeOff
            }
        }

    }
}
