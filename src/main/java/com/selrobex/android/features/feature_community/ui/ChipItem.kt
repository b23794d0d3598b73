package com.selrobex.android.features.feature_community.ui

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.selrobex.android.components.filter_chip.FilterChipState

/**
 * Chip items of the community screen.
 */
sealed interface ChipItem {
    /**
     * Predefined "My Journal" chip item.
     */
    data object MyJournalItem : ChipItem

    /**
     * Generic filter chip item.
     */
    data class FilterChipItem(
        @StringRes val label: Int,
        val state: FilterChipState,
        val leadIcon: Boolean,
        @DrawableRes val leadIconDrawableRes: Int? = null,
        @DrawableRes val leadIconDrawableResForSelected: Int? = null,
    ) : ChipItem
}
