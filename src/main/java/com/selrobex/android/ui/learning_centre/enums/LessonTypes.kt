package com.selrobex.android.ui.learning_centre.enums

import android.content.Context

/**
 * Ids 0 to 5 are set per constant, not derived from ordinal, so they survive reordering.
 */
enum class LessonTypes {
    Theory {
        override val classTypeDrawables: Int
            get() = AppResources.DrawableIds.theoryClassType

        override fun toTypeId(): Int = 0

        override fun toString(ctx: Context): String = "Theory"
    },
    Reflection {
        override val classTypeDrawables: Int
            get() = AppResources.DrawableIds.reflectionClassType

        override fun toTypeId(): Int = 1

        override fun toString(ctx: Context): String = ctx.getString(AppResources.StringIds.reflectionLabel)
    },
    Quiz {
        override val classTypeDrawables: Int
            get() = AppResources.DrawableIds.quizClassType

        override fun toTypeId(): Int = 2

        override fun toString(ctx: Context): String = ctx.getString(AppResources.StringIds.quizLabel)
    },
    Activity {
        override val classTypeDrawables: Int
            get() = AppResources.DrawableIds.activityClassType

        override fun toTypeId(): Int = 3

        override fun toString(ctx: Context): String = ctx.getString(AppResources.StringIds.activityLabel)
    },
    SuccessStory {
        override val classTypeDrawables: Int
            get() = AppResources.DrawableIds.successStoryClassType

        override fun toTypeId(): Int = 4

        override fun toString(ctx: Context): String = ctx.getString(AppResources.StringIds.successStoryLabel)
    },
    Tip {
        override val classTypeDrawables: Int
            get() = AppResources.DrawableIds.tipClassType

        override fun toTypeId(): Int = 5

        override fun toString(ctx: Context): String = ctx.getString(AppResources.StringIds.tipLabel)
    };

    abstract val classTypeDrawables: Int

    abstract fun toTypeId(): Int

    abstract fun toString(ctx: Context): String

    companion object {
        /**
         * Maps a server string to a type, ignoring case. The server sends "tips" for Tip and
         * "successstory" with no separator. Any unrecognised value, including an empty string,
         * falls back to Theory rather than failing.
         */
        fun fromServerString(serverString: String): LessonTypes {
            // lowercase() uses the invariant locale, so matching never depends on the device
            // language.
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
