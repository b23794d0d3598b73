/*
 * Four weight kinds, each mapped to a localized label from string resources, with ordinals
 * converted back through fromOrdinal.
 */
package com.selrobex.android.cores.core_entity.domain

import android.content.Context
import com.selrobex.android.R.string as StringResources
import app.weighin.CustomStringProvider

enum class WeightType: CustomStringProvider {
    START, CURRENT, GOAL, NEW;

    // Yields "null" when no context is given
    fun toCustomString(ctx: Context?): String = when(this) {
        // toString on the nullable getString result turns a missing context into text instead of a
        // null.
        START -> ctx?.getString(StringResources.startWeightLabel).toString()
        CURRENT -> ctx?.getString(StringResources.currentWeightLabel).toString()
        GOAL -> ctx?.getString(StringResources.goalWeightLabel).toString()
        else -> ctx?.getString(StringResources.newWeightLabel).toString()
    }

    companion object {
        /**
         * Valid indices are 0 to 3, with 3 being NEW; others throw ArrayIndexOutOfBoundsException.
         */
        fun fromOrdinal(ordinal: Int) = values()[ordinal]
    }
}
