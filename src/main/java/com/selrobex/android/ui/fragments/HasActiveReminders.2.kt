package com.selrobex.android.ui.fragments

import com.selrobex.android.cores.core_entity.domain.ReminderItem

/**
 * Reads every saved reminder; false when none exist or none is enabled.
 */
internal fun RecipeDetailsFoodTabFragment.hasActiveReminders(): Boolean =
    ReminderItem.getReminderItems(requireContext()).any { it.isEnabled() }
