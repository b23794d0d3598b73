package com.selrobex.android.cores.core_common_utils.utils

import android.content.Context
import java.io.Serializable

/**
 * Serializable, so an instance can go into a Bundle or Intent as long as its fields serialize too.
 */
interface IMealType: Serializable, ContentFetcher {

    /**
     * Returns Any, so callers cast the result themselves.
     */
    override suspend fun fetchDisplayedContent(context: Context): Any

    val isCustomizable: Boolean
    suspend fun isEnabled(context: Context): Any?

    val mealEditorIconResource: Int
    val customMealsHeaderResource: Int

    /**
     * orderInDiary, localOrdinal, mOrdinal and serverID are separate values, and one can't be
     * swapped for another.
     */
    val orderInDiary: Int

    val localOrdinal: Int

    val mOrdinal: Int

    /// Provides Displayed Name of the Meal Type
    suspend fun provideDisplayedName(context: Context): Any?

    val serverID: Int

    /// Generates the Meal Type code to be sent to the API
    fun provideMealTypeCode(): Int

    /// Provides English Meal Name for the `Firebase` track
    fun provideFirebaseEnglishMealName(context: Context): String

    val iconResource: Int

    /// Describes [IMealType] with the `raw` `String`
    fun toRawString(): String

    /// Maps [IMealType] into the appropriate analytics `String`
    fun toAnalyticsString(): String

    /// Maps [IMealType] into Iterable `String`
    fun toIterableString(): String

    /// Describes [IMealType] with `String`
    suspend fun toString(ctx: Context): String

    /// Describes [IMealType] with `String`
    suspend fun toAvoString(context: Context): Any?
}
