package com.selrobex.list_selector

import androidx.compose.ui.graphics.Color

/**
 * Data class representing a single item in the [ListSelector].
 *
 * - [itemIndex]: Unique index of the item.
 * - [titleText]: Main label text for the item.
 * - [supportingText]: Optional secondary description text.
 * - [isChecked]: Indicates whether the item is currently selected.
 * - [checkedLeadingIcon]: Optional drawable res ID for the checked state leading icon.
 * - [uncheckedLeadingIcon]: Optional drawable res ID for the unchecked state leading icon.
 * - [uncheckedLeadIconColor]: Optional custom color for unchecked leading icon.
 * - [checkedLeadIconColor]: Optional custom color for checked leading icon.
 * - [checkedIcon]: Optional drawable res ID for the checked state trailing icon.
 * - [selectionComponentType]: Defines the selection UI style (CHECKBOX, RADIO_BUTTON, ICON).
 * - [disabled]: Disables interaction with this item.
 * - [isSupportingTextDefault]: Whether to show the default style for supporting text.
 */
data class ListSelectorItemData(
    val itemIndex: Int,
    val titleText: String,
    val supportingText: String? = null,
    val isChecked: Boolean = false,
    val checkedLeadingIcon: Int? = null,
    val uncheckedLeadIconColor: Color? = null,
    val checkedLeadIconColor: Color? = null,
    val uncheckedLeadingIcon: Int? = null,
    val checkedIcon: Int? = null,
    val selectionComponentType: SelectionComponentType = SelectionComponentType.CHECKBOX,
    val disabled: Boolean = false,
    val isSupportingTextDefault: Boolean = false
)
