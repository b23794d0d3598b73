/*
 * Shows a header and a row of segmented buttons, one per WeeklyWeightLossOption, and reports a
 * changed choice upward as a GoalUiEvent. Each button pairs a weight label in kilograms or pounds
 * with a calorie note. The current selection comes from the caller and is mapped to its position
 * in options. This composable only emits the event and holds no selection state itself.
 */
package calorie.target.ui

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import com.selrobex.android.AppDimens
import com.selrobex.android.headlineSmallBoldStyle
import com.selrobex.android.styledText
import com.selrobex.android.cores.core_common_utils.abstract_entity.WeightMeasure
import com.selrobex.android.cores.core_goal_profile.state.WeeklyWeightLossOption
import com.selrobex.component_button.SegmentedButtons
import com.selrobex.android.R.dimen as DimenIds
import com.selrobex.android.R.string as StringIds
import uievents.GoalUiEvent

@Composable
public fun WeightLossOptionPicker(
    selected: WeeklyWeightLossOption,
    weightMeasure: WeightMeasure,
    options: List<WeeklyWeightLossOption>,
    onUiEvent: (GoalUiEvent) -> Unit,
)
{
    val context = LocalContext.current
    // Falls back to the first option when the selection is not in the list
    val index = options.indexOf(selected).coerceAtLeast(0)

    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        val headerText = stringResource(StringIds.weeklyWeightLossTitle)
        styledText(headerText, modifier = Modifier.fillMaxWidth(), style = headlineSmallBoldStyle)

        Spacer(Modifier.height(AppDimens.sectionSpacing))

        // Each button is a pair of weight label and calorie note. OneKg gets its own note, and
        // every other option shares the general one.
        val buttons = options.map { option ->
            val kgLbsLabel = optionLabel(weightMeasure, context, option)
            val caloriesLabel = stringResource(
                if (option == WeeklyWeightLossOption.OneKg) StringIds.weeklyWeightLossOneKgNote else StringIds.weeklyWeightLossNote
            )
            kgLbsLabel to caloriesLabel
        }

        SegmentedButtons(
            buttonsList = buttons,
            selectedIndexDefault = index,
        ) { clickedIndex ->
            if (clickedIndex != index)
                // A click on the already selected position sends nothing. The event carries the
                // option's own index property rather than clickedIndex, so it does not rely on the
                // option's position in the list.
                onUiEvent(GoalUiEvent.WeeklyWeightLossSelected(options[clickedIndex].index))
        }
    }
}

/**
 * Kg uses the option's kilogram label and any other measure uses the pounds label, the same split
 * as the pace label on the calorie target screen.
 */
private fun optionLabel(
    weightMeasure: WeightMeasure,
    context: Context,
    option: WeeklyWeightLossOption,
): String
{
    return if (weightMeasure == WeightMeasure.Kg)
        option.getKgLabelString(context)
    else
        option.getLbsLabelString(context)
}
