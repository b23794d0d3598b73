/*
 * Defines the four audience scopes a request can target and converts each into the strings and
 * numbers other layers expect: analytics values, the RequestContext backend value, and on-screen
 * labels read from string resources. getCustomOrdinal and fromCustomOrdinal form a round trip, so
 * a scope stored as its number comes back as the same constant.
 */
package com.selrobex.android.cores.core_entity.enums

import android.content.Context
import com.selrobex.android.cores.core_common_utils.abstract_entity.RequestContext
import com.selrobex.android.cores.core_common_utils.utils.IAnalyticsUtils
import com.selrobex.android.R.string as StringResources

enum class ScopeType : RequestContext {
    ME {
        override fun toFirebaseString(): String {
            return IAnalyticsUtils.ScopeValues.me()
        }
    },
    MY_BUDDIES {
        override fun toFirebaseString(): String {
            return IAnalyticsUtils.ScopeValues.myBuddies()
        }
    },
    FEATURED {
        override fun toFirebaseString(): String {
            return IAnalyticsUtils.ScopeValues.featured()
        }
    },
    EVERYONE {
        override fun toFirebaseString(): String {
            return IAnalyticsUtils.ScopeValues.everyone()
        }
    };

    abstract fun toFirebaseString(): String


    /**
     * This differs from toAvoString for two scopes. MY_BUDDIES gives "my_buddies" here but
     * "following" there, and FEATURED gives "feature" here but "featured" there, so callers must
     * use the one their receiver expects.
     */
    fun toAnalyticsString(): String {
        return when(this) {
            ME -> "me"
            MY_BUDDIES -> "my_buddies"
            EVERYONE -> "everyone"
            FEATURED -> "feature"
        }
    }

    override fun toAvoString(): String {
        return when(this) {
            ME -> "me"
            MY_BUDDIES -> "following"
            EVERYONE -> "everyone"
            FEATURED -> "featured"
        }
    }

    fun toString(ctx: Context): String {
        return when(this) {
            ME -> ctx.getString(StringResources.scope_me)
            MY_BUDDIES -> ctx.getString(StringResources.scope_my_buddies)
            EVERYONE -> ctx.getString(StringResources.scope_everyone)
            FEATURED -> ctx.getString(StringResources.scope_featured)
        }
    }

    /**
     * These are fixed numbers rather than the declaration ordinal, so reordering the constants
     * does not change the stored values.
     */
    override fun getCustomOrdinal(): Int {
        return when(this) {
            ME -> 4
            MY_BUDDIES -> 3
            EVERYONE -> 1
            FEATURED -> 7
        }
    }

    companion object {
        /**
         * Any number that getCustomOrdinal never returns, for example 2 or 0, falls back to
         * FEATURED instead of failing.
         */
        fun fromCustomOrdinal(customOrdinal: Int): ScopeType {
            return when (customOrdinal) {
                7 -> FEATURED
                4 -> ME
                3 -> MY_BUDDIES
                1 -> EVERYONE
                else -> FEATURED
            }
        }
    }
}
