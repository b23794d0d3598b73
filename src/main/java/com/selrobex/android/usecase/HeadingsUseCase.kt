/*
 * Declares how meal headings are saved: execute takes a map of headings and a broadcast flag, and
 * it reports success with a String or failure with the single idle outcome. The nested repository
 * offers separate saving, broadcasting and reminder-clearing steps, and its saveHeadings returns a
 * String, the same type that onSuccess receives.
 */
package com.selrobex.android.usecase

import com.selrobex.android.cores.core_entity.domain.MealHeading
import com.selrobex.android.cores.core_entity.domain.MealType

interface HeadingsUseCase {
    suspend fun execute(
        headingsParams: HeadingsParams,
        onFailure: suspend (HeadingsOutcome) -> Unit,
        onSuccess: suspend (String) -> Unit,
    )

    /**
     * Only one outcome exists, so onFailure signals the failure without data.
     */
    sealed interface HeadingsOutcome {
        object IdleHeadingsOutcome : HeadingsOutcome
    }

    /**
     * As map keys, each MealType holds at most one heading, so a repeated meal replaces the
     * earlier entry when the map is built.
     */
    data class HeadingsParams(
        val headingsToSave: Map<MealType, MealHeading>,
        val shouldBroadcastHeadersChanged: Boolean
    )

    interface HeadingsRepository {
        suspend fun saveMealHeadingsSetting(preference: String?)
        suspend fun saveHeadings(headings: Map<MealType, MealHeading>): String
        suspend fun broadcastMealHeadings()
        suspend fun clearReminders()
        suspend fun broadcastHeadersChanged()
        /**
         * Seven parameters of the same type are passed by position, so swapped headings still
         * compile.
         */
        suspend fun saveAllSettings(
            preBreakfast: MealHeading?,
            secondBreakfast: MealHeading?,
            elevenses: MealHeading?,
            afternoonTea: MealHeading?,
            tea: MealHeading?,
            supper: MealHeading?,
            other: MealHeading?
        )

    }
}
