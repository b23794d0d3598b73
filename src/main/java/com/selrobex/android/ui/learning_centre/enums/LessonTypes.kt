/*
 * Lesson kinds, each giving a class type drawable resource, a numeric type id from 0 to 5 in
 * declaration order, and a display label. The companion turns server-side type strings into
 * constants, and any string it does not recognise becomes Theory.
 */
package com.selrobex.android.ui.learning_centre.enums

import android.content.Context
import com.selrobex.android.R

enum class LessonTypes {
    Theory {
        override val classTypeDrawables: Int
            get() = R.drawable.theoryClassType

        override fun toTypeId(): Int = 0

        // Theory returns a fixed English string, while the other constants read their labels from
        // string resources through the Context.
        override fun toString(ctx: Context): String = "Theory"
    },
    Reflection {
        override val classTypeDrawables: Int
            get() = R.drawable.reflectionClassType

        override fun toTypeId(): Int = 1

        override fun toString(ctx: Context): String = ctx.getString(R.string.reflectionLabel)
    },
    Quiz {
        override val classTypeDrawables: Int
            get() = R.drawable.quizClassType

        override fun toTypeId(): Int = 2

        override fun toString(ctx: Context): String = ctx.getString(R.string.quizLabel)
    },
    Activity {
        override val classTypeDrawables: Int
            get() = R.drawable.activityClassType

        override fun toTypeId(): Int = 3

        override fun toString(ctx: Context): String = ctx.getString(R.string.activityLabel)
    },
    SuccessStory {
        override val classTypeDrawables: Int
            get() = R.drawable.successStoryClassType

        override fun toTypeId(): Int = 4

        override fun toString(ctx: Context): String = ctx.getString(R.string.successStoryLabel)
    },
    Tip {
        override val classTypeDrawables: Int
            get() = R.drawable.tipClassType

        override fun toTypeId(): Int = 5

        override fun toString(ctx: Context): String = ctx.getString(R.string.tipLabel)
    };

    abstract val classTypeDrawables: Int

    abstract fun toTypeId(): Int

    abstract fun toString(ctx: Context): String

    companion object {
        /**
         * The input is lowercased before matching, so "SuccessStory" and "SUCCESSSTORY" both
         * become "successstory" and give SuccessStory. The plural "tips" gives Tip, while "tip"
         * and any other unknown value, such as "success_story", give the Theory fallback.
         */
        fun fromServerString(serverString: String): LessonTypes {
            return when (serverString.lowercase()) {
                "activity" -> Activity
                "reflection" -> Reflection
                "theory" -> Theory
                "successstory" -> SuccessStory
                "quiz" -> Quiz
                "tips" -> Tip
                else -> Theory
            }
        }
    }
}
