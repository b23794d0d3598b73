/*
 * A two-constant sex enum. Each constant maps to a localized display string and a goal-date
 * drawable, and fromIndex looks one up by position.
 */
package com.selrobex.android.cores.core_entity.domain

import android.content.Context
import com.selrobex.android.R.drawable as ImageResources
import com.selrobex.android.R.string as StringResources

enum class Sex {
    Female {
        override fun getPredictedGoalDateImageResource(): Int {
            return ImageResources.female_goal_date
        }
    },
    Male {
        override fun getPredictedGoalDateImageResource(): Int {
            return ImageResources.male_goal_date
        }
    };

    fun toString(ctx: Context) = when (this) {
        Male -> ctx.getString(StringResources.male)
        Female -> ctx.getString(StringResources.female)
        else -> super.toString()
    }

    /**
     * Both constants override this, so the shared default is reached only through a constant
     * without its own body.
     */
    open fun getPredictedGoalDateImageResource(): Int {
        return ImageResources.male_goal_date
    }

    companion object {
        /**
         * Indexes by declaration order, so 0 is Female and 1 is Male. Any other value throws
         * ArrayIndexOutOfBoundsException.
         */
        fun fromIndex(i: Int) = values()[i]
    }

}
