/*
 * Shows a screen for choosing a market: a label naming the current market, a search bar, and a
 * scrollable list of markets in which checked entries are highlighted. State comes from the view
 * model's view state flow, and each new state redraws the label and the list. Search bar events of
 * type FilterRegion go to the view model's filter, and every other event goes to the caller's
 * onUiEvent. Row taps call selectMarket directly. A launched effect listens for the view model's
 * routing events and turns Close into a CloseRequest event for the caller.
 */
package com.selrobex.android.features.feature_region.ui.composables

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.selrobex.android.R.color as ColorIds
import com.selrobex.android.R.dimen as DimenIds
import com.selrobex.android.R.drawable as DrawableIds
import com.selrobex.android.R.string as StringIds
import com.selrobex.android.cores.core_entity.domain.Market
import com.selrobex.android.features.feature_region.viewmodel.RegionViewModel
import events.UiEvent
import kotlinx.coroutines.flow.FlowCollector
import items.MarketItem
import navigation.ComposeRouting

/**
 * Draws one row per MarketItem. The checked flag picks the background colour, the font weight and
 * whether the check icon appears. A tap passes the item's market to updateMarket even when that
 * item is already checked.
 */
@Composable
private fun RegionList(
    marketList: List<MarketItem>,
    updateMarket: (Market) -> Unit,
) {
    LazyColumn {
        // No key is given, so rows are identified by their position in marketList.
        items(marketList) { marketItem ->
            Column(
                modifier =
                    Modifier
                        .background(
                            colorResource(
                                if (marketItem.checked) {
                                    ColorIds.selectedItemBackground
                                } else {
                                    ColorIds.itemBackground
                                },
                            ),
                        ).clickable {
                            updateMarket(marketItem.market)
                        },
            ) {
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The weight of 1f lets the name fill the width the row has left, so the check
                    // icon sits at the end. A null name shows as empty text. The font size reads a
                    // dimension resource's numeric value and uses it as sp.
                    Text(
                        text = marketItem.market.name.orEmpty(),
                        modifier =
                            Modifier
                                .weight(1f)
                                .padding(
                                    dimensionResource(DimenIds.itemPaddingHorizontal),
                                    dimensionResource(DimenIds.itemPaddingVertical),
                                    dimensionResource(DimenIds.itemPaddingHorizontal),
                                    dimensionResource(DimenIds.itemPaddingVertical),
                                ),
                        color = colorResource(ColorIds.itemText),
                        fontSize = dimensionResource(DimenIds.itemTextSize).value.sp,
                        fontWeight =
                            if (marketItem.checked) {
                                FontWeight.Bold
                            } else {
                                FontWeight.Normal
                            },
                    )
                    if (marketItem.checked) {
                        // The icon has a null content description, so accessibility services skip
                        // it.
                        Icon(
                            painter = painterResource(DrawableIds.checkIcon),
                            tint = colorResource(ColorIds.checkIconTint),
                            contentDescription = null,
                        )
                    }
                }
                // The footer is drawn under every row, whether or not the row is checked.
                MarketItemFooter(marketItem.showWarningText)
            }
        }
    }
}

@Composable
fun RegionScreen(
    viewModel: RegionViewModel,
    onUiEvent: (UiEvent) -> Unit,
) {
    // Collection pauses while the lifecycle is below STARTED. Reading uiState.value further down
    // causes a recomposition for each new state.
    val uiState = viewModel.viewStateFlow.collectAsStateWithLifecycle()
    // Filter requests are handled by the view model, all other events go to the caller
    val handleUiEvent: (UiEvent) -> Unit =
        { event ->
            if (event is RegionUiEvent.FilterRegion) {
                viewModel.filter(event.regionName)
            } else {
                onUiEvent(event)
            }
        }

    // With Unit as its key, this runs once when the screen enters composition and is cancelled
    // when it leaves. It is not restarted when viewModel or onUiEvent change.
    LaunchedEffect(Unit) {
        viewModel.routingEvents.collect(
            FlowCollector { routing ->
                when (routing) {
                    ComposeRouting.Routing.Close -> onUiEvent(RegionUiEvent.CloseRequest)
                    // None needs no action and is ignored.
                    ComposeRouting.Routing.None -> Unit
                }
            },
        )
    }

    Column(
        modifier =
            Modifier
                .safeDrawingPadding(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        CurrentMarketText(uiState.value.currentMarket)
        // Search bar events pass through handleUiEvent, so a FilterRegion event reaches
        // viewModel.filter rather than the caller.
        SearchBar(
            remember(handleUiEvent) {
                { event: UiEvent -> handleUiEvent(event) }
            },
        )
        // A tap here bypasses onUiEvent and goes straight to the view model.
        RegionList(
            marketList = uiState.value.marketList,
            updateMarket = { currentMarket -> viewModel.selectMarket(currentMarket) },
        )
    }
}

@Composable
private fun CurrentMarketText(market: Market?) {
    Column(
        modifier = Modifier.background(colorResource(ColorIds.currentMarketBackground)),
    ) {
        // The market name is placed into the label string as a format argument, and a null market
        // gives an empty name. Only start and top padding are applied.
        Text(
            text = stringResource(StringIds.currentMarketLabel, market?.name.orEmpty()),
            color = colorResource(ColorIds.currentMarketText),
            fontSize = dimensionResource(DimenIds.currentMarketTextSize).value.sp,
            modifier =
                Modifier
                    .fillMaxWidth()
                    .padding(
                        start = dimensionResource(DimenIds.currentMarketPaddingStart),
                        top = dimensionResource(DimenIds.currentMarketPaddingTop),
                    ),
        )
    }
}
