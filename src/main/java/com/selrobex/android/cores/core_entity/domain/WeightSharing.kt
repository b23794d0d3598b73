/*
 * Three weight-sharing levels. Each maps to fixed strings for several analytics targets and to a
 * localized label from string resources. Levels convert to and from their ordinal.
 */
package com.selrobex.android.cores.core_entity.domain

import android.content.Context
import com.selrobex.android.R.string as StringResources
import com.selrobex.android.cores.core_common_utils.abstract_entity.AvoStringable

/**
 * Weight sharing level
 */
enum class WeightSharing : AvoStringable {
    Shared,
    BuddiesOnly,
    None;

    fun toOrdinal() = ordinal
    /**
     * The else branch is reached only by None.
     */
    fun toGAString() = when (this) {
        Shared -> "Everyone"
        BuddiesOnly -> "Followers"
        else -> "Private"
    }

    override fun toAvoString(): String =
        when (this) {
            Shared -> "everyone"
            BuddiesOnly -> "followers"
            else -> "private"
        }

    fun toAnalyticsString(): String = when (this) {
        Shared -> "with_everyone"
        BuddiesOnly -> "with_my_followers"
        else -> "keep_private"
    }

    /**
     * Unlike the mappings above, this when lists every constant, so a new constant must be handled
     * here before it compiles.
     */
    fun toString(ctx: Context) = when (this) {
        Shared -> ctx.getString(StringResources.weightSharedLabel)
        BuddiesOnly -> ctx.getString(StringResources.weightBuddiesOnlyLabel)
        None -> ctx.getString(StringResources.weightNoneLabel)
    }

    companion object {
        /**
         * values() follows declaration order, so 0 is Shared, 1 BuddiesOnly, 2 None; any other
         * index throws ArrayIndexOutOfBoundsException.
         */
        fun fromOrdinal(ordinal: Int) = values()[ordinal]
    }
}
