package com.selrobex.android.usecase

import com.selrobex.android.cores.core_entity.domain.MealSection
import java.util.HashMap

interface HeadingsUseCase {
    suspend fun execute(params: Params, onResult: suspend (HeadingsOutcome) -> Unit, onError: suspend (Exception) -> Unit)

    /**
     * Only one outcome exists, so onResult signals completion without data.
     */
    sealed interface HeadingsOutcome {
        object IdleHeadingsOutcome : HeadingsOutcome
    }

    data class Params(
        val headingOptions: HashMap<String, String>,
        val shouldBroadcastHeadersChanged: Boolean
    )

    interface HeadingsRepository {
        suspend fun loadHeadings(headingsKey: String): HashMap<String, String>
        suspend fun saveHeadings(headings: HashMap<String, String>)
        suspend fun clearHeadings()
        suspend fun refreshHeadings()
        suspend fun reloadDefaults()
        /**
         * Seven parameters of the same type are passed by position, so swapped sections still
         * compile.
         */
        suspend fun updateHeadingItems(
            headingCaloriesSection: MealSection,
            headingCarbohydrateSection: MealSection,
            headingFatSection: MealSection,
            headingProteinSection: MealSection,
            headingSodiumSection: MealSection,
            headingPotassiumSection: MealSection,
            headingCholesterolSection: MealSection
        )

    }
}
