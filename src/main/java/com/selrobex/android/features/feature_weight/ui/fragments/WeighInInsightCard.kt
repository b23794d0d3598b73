/*
 * Draws a Material 3 card with a title and two right-aligned text buttons, close then action. The
 * caller owns both callbacks and the record, so the card keeps no state of its own.
 */
package com.selrobex.android.features.feature_weight.ui.fragments

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.selrobex.android.R
import com.selrobex.android.cores.core_entity.model.MealPlanDateSlot

/**
 * The insight row of the weight page: asks for weigh-in reminders. The action opens the reminders;
 * close removes the row ([record]) from the list.
 */
@Composable
fun WeighInInsightCard(
    record: MealPlanDateSlot?,
    onActionClick: () -> Unit,
    onCloseClick: (MealPlanDateSlot) -> Unit
) {
    // The outer padding spaces the card from its neighbours; the inner Column padding spaces the
    // text from the card's edge, 16 dp each.
    Card(modifier = Modifier.fillMaxWidth().padding(16.dp)) {
        Column(modifier = Modifier.padding(16.dp)) {
            Text(text = stringResource(R.string.weigh_in_insight_title))
            // Arrangement.End pushes both buttons to the right edge in the order written, so close
            // comes first and the action last.
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
                // With a null record the close button does nothing; otherwise that record is
                // handed to onCloseClick.
                TextButton(onClick = { record?.let(onCloseClick) }) {
                    Text(text = stringResource(R.string.close))
                }
                TextButton(onClick = onActionClick) {
                    Text(text = stringResource(R.string.weigh_in_insight_action))
                }
            }
        }
    }
}
