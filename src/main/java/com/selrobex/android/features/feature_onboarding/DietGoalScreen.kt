/*
 * Draws the onboarding diet-goal question as a title above a single-choice list of three goals.
 * Which row is checked, and which row shows its description, comes only from
 * dietGoalState.fakeDietGoalValue. A tap leaves the screen as a DietGoalSelected event through
 * onUiEvent, by way of a remembered callback and dispatchSelection. The screen keeps no selection
 * of its own, so a new choice appears only after the caller updates dietGoalState and the screen
 * recomposes.
 */
package com.selrobex.android.features.feature_onboarding

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import com.selrobex.android.AppDimens
import com.selrobex.android.StyledText
import com.selrobex.android.largeTitleStyle
import com.selrobex.android.titleStyle
import com.selrobex.list_selector.ListSelector
import com.selrobex.list_selector.ListSelectorItemData
import com.selrobex.list_selector.SelectionComponentType
import com.selrobex.list_selector.SelectionMode
import uievents.DietGoalUiEvent
import com.selrobex.android.R.dimen as DimenResources
import com.selrobex.android.R.drawable as IconResources

/** Forwards the first selected item index as a diet goal selection. */
private fun dispatchSelection(onUiEvent: (DietGoalUiEvent) -> Unit, it: List<Int>) {
    // The selector reports a list of indices; an empty list sends no event, and any index after
    // the first is dropped.
    if (it.isNotEmpty()) {
        onUiEvent(DietGoalUiEvent.DietGoalSelected(it[0]))
    }
}

/**
 * Stateless: dietGoalState goes in and DietGoalUiEvent comes out, so the caller owns the selected
 * goal.
 */
@Composable
internal fun DietGoalScreen(
    dietGoalState: DietGoalState,
    modifier: Modifier = Modifier,
    onUiEvent: (DietGoalUiEvent) -> Unit,
    largeTitle: Boolean = false,
    isEnabled: Boolean = false
) {
    // The composition's Context is read once here and handed to each goal's getLabel and
    // getDescription call.
    val localContext = LocalContext.current
    // wrapContentHeight sizes the column to its children, and heightIn caps that height at
    // AppDimens.maxContentHeight.
    Column(
        modifier = modifier.wrapContentHeight().heightIn(max = AppDimens.maxContentHeight),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // largeTitle only switches the text style between largeTitleStyle and titleStyle; the
        // string stays the same.
        StyledText(
            text = stringResource(OnboardingStringRes.dietGoalTitle),
            style = if (largeTitle) largeTitleStyle() else titleStyle()
        )
        Box(
            modifier = Modifier.fillMaxWidth(),
            contentAlignment = Alignment.Center,
        ) {
            // itemIndex is the value DietGoalSelected carries, so 0, 1 and 2 must stay matched to
            // LOSE, MAINTAIN and OTHER in this order.
            val items = listOf(
                ListSelectorItemData(
                    itemIndex = 0,
                    titleText = DietGoal.LOSE.getLabel(localContext),
                    supportingText = if (dietGoalState.fakeDietGoalValue == DietGoal.LOSE) {
                        // Only the checked row gets a description. For example, with
                        // fakeDietGoalValue equal to LOSE, row 0 shows LOSE's description and rows
                        // 1 and 2 get null.
                        DietGoal.LOSE.getDescription(localContext)
                    } else null,
                    isChecked = dietGoalState.fakeDietGoalValue == DietGoal.LOSE,
                    checkedIcon = IconResources.selectionIcon,
                    selectionComponentType = SelectionComponentType.ICON
                ),
                ListSelectorItemData(
                    itemIndex = 1,
                    titleText = DietGoal.MAINTAIN.getLabel(localContext),
                    supportingText = if (dietGoalState.fakeDietGoalValue == DietGoal.MAINTAIN) {
                        DietGoal.MAINTAIN.getDescription(localContext)
                    } else null,
                    isChecked = dietGoalState.fakeDietGoalValue == DietGoal.MAINTAIN,
                    checkedIcon = IconResources.selectionIcon,
                    selectionComponentType = SelectionComponentType.ICON
                ),
                ListSelectorItemData(
                    itemIndex = 2,
                    titleText = DietGoal.OTHER.getLabel(localContext),
                    supportingText = if (dietGoalState.fakeDietGoalValue == DietGoal.OTHER) {
                        DietGoal.OTHER.getDescription(localContext)
                    } else null,
                    isChecked = dietGoalState.fakeDietGoalValue == DietGoal.OTHER,
                    checkedIcon = IconResources.selectionIcon,
                    selectionComponentType = SelectionComponentType.ICON
                )
            )
            // Keyed on onUiEvent, so the same lambda instance is reused across recompositions
            // until the caller passes a different onUiEvent.
            val onItemSelected = remember(onUiEvent) {
                { it: List<Int> ->
                    dispatchSelection(onUiEvent, it)
                }
            }
            // SINGLE mode with ICON rows: a checked row draws selectionIcon, and the chosen
            // indices come back through onItemSelected.
            ListSelector(
                Modifier.fillMaxSize(),
                items = items,
                itemHeight = dimensionResource(DimenResources.listSelectorItemSpacing),
                mode = SelectionMode.SINGLE,
                selectedIndex = 1,
                onSelectedIndexChange = onItemSelected,
                dividerHeight = dimensionResource(DimenResources.listSelectorPadding),
            )
        }
    }
}
