/*
 * Renders the onboarding step where the user confirms their market region, as a centred title, a
 * subtitle and a two-row single-choice list. The screen keeps no state of its own. It reads
 * everything from RegionState and reports each action upward through onEvent as a RegionEvent. A
 * one-time identity event is sent after composition unless the state says it has already fired.
 * Row taps become one of two market events, each carrying the current market from state.
 */
package com.selrobex.android.features.feature_onboarding

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign

import com.selrobex.android.AppDimens
import com.selrobex.android.LocalAppColors
import com.selrobex.android.getBodyMediumStyle
import com.selrobex.android.getHeadlineMediumStyle
import com.selrobex.android.getHeadlineSmallBoldStyle
import com.selrobex.android.styledText
import com.selrobex.list_selector.ListSelector
import com.selrobex.list_selector.ListSelectorItemData
import com.selrobex.list_selector.SelectionComponentType
import com.selrobex.list_selector.SelectionMode

import events.RegionEvent
import com.selrobex.android.R.dimen as DimenResources
import com.selrobex.android.R.drawable as IconResources

/**
 * The caller owns RegionState, so the checked row changes only when the caller passes in updated
 * state after handling an event.
 */
@Composable
fun OnboardingRegionScreen(
    regionState: RegionState,
    onEvent: (RegionEvent) -> Unit,
    hasLottie: Boolean = false,
    hasFewerSubscriptions: Boolean = false
) {
    // The effect is keyed on the flag, so it reruns only when the flag changes, and the check
    // inside stops a resend once the state reports true.
    LaunchedEffect(regionState.hasFiredRudderStackIdentity) {
        if (!regionState.hasFiredRudderStackIdentity) {
            onEvent(RegionEvent.FireRudderStackIdentity)
        }
    }

    // The column wraps its content but never grows taller than AppDimens.maxContentHeight.
    Column(
        modifier = Modifier.wrapContentHeight().heightIn(max = AppDimens.maxContentHeight),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {

        // When hasLottie is true the title uses the small bold headline style; otherwise it uses
        // the medium headline style.
        styledText(
            text = stringResource(OnboardingStringRes.regionTitle),
            modifier = Modifier.fillMaxWidth(),
            textAlign = TextAlign.Center,
            color = LocalAppColors.current.textPrimary(),
            style = if (hasLottie) getHeadlineSmallBoldStyle() else getHeadlineMediumStyle()
        )
        Spacer(modifier = Modifier.height(dimensionResource(DimenResources.titleSpacing)))

        styledText(
            text = stringResource(OnboardingStringRes.regionSubtitle),
            modifier = Modifier.fillMaxWidth(),
            textAlign = TextAlign.Center,
            color = LocalAppColors.current.textPrimary(),
            style = getBodyMediumStyle()
        )

        Box(modifier = Modifier.fillMaxHeight()) {
            // Rows are identified only by position: row 0 shows the current market from state, and
            // row 1 is a fixed localized row that is never shown as checked.
            ListSelector(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        top = dimensionResource(DimenResources.listTopPadding),
                        bottom = dimensionResource(DimenResources.listBottomPadding)
                    ),
                items = listOf(
                    ListSelectorItemData(
                        itemIndex = 0,
                        titleText = regionState.currentMarket?.name ?: "",
                        isChecked = regionState.isCurrentMarketSelected,
                        checkedIcon = IconResources.checkedIcon,
                        selectionComponentType = SelectionComponentType.ICON
                    ),
                    ListSelectorItemData(
                        itemIndex = 1,
                        titleText = stringResource(OnboardingStringRes.otherRegion),
                        isChecked = false,
                        checkedIcon = IconResources.checkedIcon,
                        selectionComponentType = SelectionComponentType.ICON
                    )
                ),
                mode = SelectionMode.SINGLE,
                selectedIndex = 1,
                onSelectedIndexChange = { indexList ->
                    if (indexList.isNotEmpty()) {
                        // In single mode only the first entry of the callback list is read, and an
                        // empty list sends no event.
                        val selectedIndex = indexList[0]
                        // When currentMarket is null, neither event is sent, so taps on either row
                        // do nothing; with a market X, tapping row 1 sends OtherMarketSelected(X).
                        regionState.currentMarket?.let { market ->
                            // index 0 is the current market, any other index is the alternative option
                            if (selectedIndex == 0) {
                                onEvent(RegionEvent.CurrentMarketSelected(market))
                            } else {
                                // Both events carry the same current market and differ only in
                                // their event type.
                                onEvent(RegionEvent.OtherMarketSelected(market))
                            }
                        }
                    }
                },
            )
        }
    }

}
