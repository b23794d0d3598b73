/*
 * Saves the current time as the allergen list fetch time. Then, if dietary preference types are
 * available, it maps them to a DTO and stores them through the given data store.
 */
package com.selrobex.android.ui.fragments

import com.selrobex.android.cores.core_network.util.CommunicationHelper
import app.mapper.DietaryPreferencesMapper
import com.selrobex.android.cores.core_entity.domain.SearchState

internal suspend fun FoodInfoFragment.manageCtaVisibilityFirst(curDIHelper: com.selrobex.android.cores.core_common_utils.utils.SuspendDataStore) {
    val dietaryPreferences = CommunicationHelper.getFoodDietaryPreferenceTypes(context ?: requireContext())
    // Written before the null check, so the fetch time updates even when no preferences come back.
    curDIHelper.setLastTimeFetchedAllergenList(
        context ?: requireContext(),
        System.currentTimeMillis()
    )
    if (null == dietaryPreferences) return

    val mapper = DietaryPreferencesMapper()
    // The cast throws if the returned value is not a SearchState.
    val preferences = mapper.mapToDto(dietaryPreferences as SearchState)

    curDIHelper.setDTOFoodDietaryPreferences(
        context ?: requireContext(),
        preferences
    )
}
