package com.selrobex.android.ui.fragments

import com.selrobex.android.cores.core_network.util.CommunicationHelper
import app.mapper.DietaryPreferencesMapper

internal suspend fun FoodInfoFragment.manageCtaVisibilityFirst(curDIHelper: com.selrobex.android.cores.core_common_utils.utils.SuspendDataStore) {
    val dietaryPreferences = CommunicationHelper.getFoodDietaryPreferenceTypes(context ?: requireContext())
    // The check time is stored before the null test, so an empty fetch still counts as checked.
    curDIHelper.updateLastCheckedTime(
        context ?: requireContext(),
        System.currentTimeMillis()
    )
    if (null == dietaryPreferences) return

    val mapper = DietaryPreferencesMapper()
    val preferences = mapper.mapToDto(dietaryPreferences)

    curDIHelper.saveDietaryPreferences(
        context ?: requireContext(),
        preferences
    )
}
