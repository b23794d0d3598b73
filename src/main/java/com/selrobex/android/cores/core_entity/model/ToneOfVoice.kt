/*
 * Lists tones of voice for reminder messages, each with a fixed number 1 to 4 used both as its
 * analytics string and as its custom ordinal. fromCustomOrdinal turns that number back into a
 * tone, and toString picks the reminder text for the tone from the given IReminderType.
 */
package com.selrobex.android.cores.core_entity.model

import android.content.Context
import com.selrobex.android.cores.core_common_utils.utils.IReminderType

enum class ToneOfVoice {
    DrySerious,
    PlayfulCheeky,
    Factoids,
    NoTone;

    fun toAnalyticsString() =
        when(this) {
            DrySerious -> "1"
            PlayfulCheeky -> "2"
            Factoids -> "3"
            NoTone -> "4"
            else -> throw IllegalStateException("not supported tone of voice type")
        }

    /**
     * Fixed per constant rather than taken from ordinal, so reordering the constants does not
     * change stored numbers.
     */
    val customOrdinal: Int get() = when (this) {
        DrySerious -> 1
        PlayfulCheeky-> 2
        Factoids -> 3
        NoTone -> 4
        else -> throw IllegalStateException("not supported tone of voice get custom ordinal")
    }

    companion object {
        fun fromCustomOrdinal(ordinal: Int) =
            when(ordinal) {
                1 -> DrySerious
                2 -> PlayfulCheeky
                3 -> Factoids
                4 -> NoTone
                else -> throw IllegalStateException("not supported tone of voice from custom ordinal")
            }
    }

    fun toString(context: Context, reminderType: IReminderType) = when(this) {
        DrySerious -> reminderType.getDrySeriousMessage(context)
        PlayfulCheeky -> reminderType.getPlayfulCheekyMessage(context)
        Factoids -> reminderType.getFactoidMessage(context)
        NoTone -> reminderType.getNoToneMessage(context)
        else -> throw IllegalStateException("not supported tone of voice type")
    }
}
