/*
 * Builds the unchecked checkbox list for the challenges step from string resources, resolving each
 * label with the given Context on every call. Each item's itemIndex is its list position, which
 * the challenges state later passes to BiggestGoalValue.fromIndex.
 */
package com.selrobex.android.cores.core_goal_profile.state

import android.content.Context
import com.selrobex.list_selector.ListSelectorItemData
import com.selrobex.list_selector.SelectionComponentType
import com.selrobex.android.R.drawable as DrawableIds
import com.selrobex.android.R.string as StringIds

/**
 * Singleton selection options builder.
 *
 * Builds the 10 checkbox items (9 labeled strings + a trailing "Other" item)
 * from string resources. Needs a Context to resolve string IDs.
 */
object SelectionOptions {

    /**
     * List order sets each label's item index, so inserting or reordering entries changes which
     * goal value a label maps to.
     */
    private val optionLabelIds: List<Int> = listOf(
        StringIds.challengeOption1, StringIds.challengeOption2, StringIds.challengeOption3,
        StringIds.challengeOption4, StringIds.challengeOption5, StringIds.challengeOption6,
        StringIds.challengeOption7, StringIds.challengeOption8, StringIds.challengeOption9
    )

    /**
     * Every item starts unchecked, with the same checked icon and checkbox type; only the index
     * and title vary.
     */
    private fun createItem(
        itemIndex: Int,
        titleText: String
    ): ListSelectorItemData = ListSelectorItemData(
        itemIndex = itemIndex,
        titleText = titleText,
        isChecked = false,
        checkedIcon = DrawableIds.checkedIcon,
        selectionComponentType = SelectionComponentType.CHECKBOX
    )

    fun buildItems(context: Context): List<ListSelectorItemData> {
        val labelItems = optionLabelIds.mapIndexed { index, labelId ->
            createItem(
                itemIndex = index,
                titleText = context.getString(labelId)
            )
        }
        // The other item always takes the index right after the last label (9 for the nine labels
        // here), so adding a label moves it.
        return labelItems.toList() + createItem(
            itemIndex = optionLabelIds.size, // index 9 — Other
            titleText = context.getString(StringIds.otherOption)
        )
    }
}
