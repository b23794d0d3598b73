/*
 * Lesson difficulty levels, each giving a label background drawable resource, a numeric type id
 * and a display label read through a Context. Ids run from 0 to 3 in declaration order, so each id
 * equals the constant's ordinal.
 */
package com.selrobex.android.ui.learning_centre.enums

import android.content.Context
import com.selrobex.android.R

enum class DifficultyLevelTypes {
    Beginner {
        override val labelBackgroundDrawables: Int
            get() = R.drawable.beginnerLabelBackground

        override fun toTypeId(): Int = 0

        override fun toString(ctx: Context): String = ctx.getString(R.string.beginnerLabel)
    },
    Intermediate {
        override val labelBackgroundDrawables: Int
            get() = R.drawable.intermediateLabelBackground

        override fun toTypeId(): Int = 1

        override fun toString(ctx: Context): String = ctx.getString(R.string.intermediateLabel)
    },
    Advanced {
        override val labelBackgroundDrawables: Int
            get() = R.drawable.advancedLabelBackground

        override fun toTypeId(): Int = 2

        override fun toString(ctx: Context): String = ctx.getString(R.string.advancedLabel)
    },
    /**
     * None uses the same background drawable as Advanced, and it returns a literal label instead
     * of reading a string resource.
     */
    None {
        override val labelBackgroundDrawables: Int
            get() = R.drawable.advancedLabelBackground

        override fun toTypeId(): Int = 3

        override fun toString(ctx: Context): String = "None"
    };

    abstract val labelBackgroundDrawables: Int

    companion object {

    }

    abstract fun toTypeId(): Int

    abstract fun toString(ctx: Context): String
}
