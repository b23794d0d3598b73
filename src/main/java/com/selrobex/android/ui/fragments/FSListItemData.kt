/*
 * Holds the data for one list row: texts, optional prefix and suffix icons, swipe and half-open
 * settings, and a view mode. Tints default to Int.MIN_VALUE and icon types to -1 when not given.
 */
package com.selrobex.android.ui.fragments

import android.graphics.drawable.Drawable
import com.selrobex.android.cores.core_common_components.ViewMode

data class FSListItemData(
    val id: Int = 0,
    val title: String = "",
    val description: String = "",
    val value: String = "",
    val prefixIcon: Drawable? = null,
    val prefixIconTint: Int = Int.MIN_VALUE,
    val prefixIconType: Int = -1,
    val suffixIcon: Drawable? = null,
    val suffixIconTint: Int = Int.MIN_VALUE,
    val suffixIconType: Int = -1,
    val isSwipeEnabled: Boolean = false,
    val shouldHalfOpen: Boolean = false,
    val halfOpenWidth: Int = 0,
    val listVariant: ViewMode = ViewMode.ViewModeOff
)
