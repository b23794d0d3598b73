package com.selrobex.android.ui.fragments

import com.selrobex.android.cores.core_network.util.CommunicationHelper
import app.mapper.DietaryPreferencesMapper

internal suspend fun FoodInfoFragment.manageCtaVisibilitySecond(curDIHelper: com.selrobex.android.cores.core_common_utils.utils.SuspendDataStore) {
    val dietaryPreferences = CommunicationHelper.getFoodDietaryPreferenceTypes(context ?: requireContext())
    // The check time is stored even when no preferences come back.
    curDIHelper.updateLastCheckedTime(
        context ?: requireContext(),
        System.currentTimeMillis()
    )
    if (null == dietaryPreferences) return

    val mapper = DietaryPreferencesMapper()
    val preferences = mapper.mapToDto(dietaryPreferences)

    // Saved preferences are overwritten only by a non-null fetch result.
    curDIHelper.saveDietaryPreferences(context ?: requireContext(), preferences)
}
