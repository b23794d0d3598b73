/*
 * Immutable state for the challenges step: the checkbox items, optional text for the other choice
 * and its input settings. Checked items are turned into goal values through their item index.
 */
package com.selrobex.android.cores.core_goal_profile.state

import com.selrobex.input_field.InputFieldState
import com.selrobex.input_field.InputFieldStatus
import com.selrobex.list_selector.ListSelectorItemData
import goal.BiggestGoalValue
import com.selrobex.android.R.string as StringIds

data class ChallengesSegmentationState(
    val otherChallengeTextValue: String? = null,
    val challengeItems: List<ListSelectorItemData> = emptyList(),
    val inputState: InputFieldState = InputFieldState(
        status = InputFieldStatus.DefaultStatus(),
        showCounter = true,
        placeholder = StringIds.otherTextPlaceholder,
        shouldTriggerFocus = true
    )
) {

    /** True when any selected option is a [BiggestGoalValue.Challenge] */
    fun hasSelectedChallenge(): Boolean = getSelectedChallenges().any {
        // Only Challenge values count, so this is false when nothing is checked or when every
        // checked index maps to another kind of value or to null.
        it is BiggestGoalValue.Challenge
    }

    /** Returns list of selected BiggestGoalValue options */
    fun getSelectedChallenges(): List<BiggestGoalValue> =
        challengeItems.filter { it.isChecked }
            .mapNotNull { BiggestGoalValue.fromIndex(it.itemIndex) }
}
