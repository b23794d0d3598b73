/*
 * Holds the state of the region (market) picker screen. A private LiveData of State is the single
 * source of truth. Each action copies a new State into it and then pushes RegionStateMapper's
 * ViewState onto a StateFlow for the UI. The init block loads the current market, the market list
 * and the language pairings, and it reads the theme. filter narrows the shown list, selectMarket
 * changes the highlighted market, and saveMarket stores the choice, tracks it and routes back.
 */
package com.selrobex.android.features.feature_region.viewmodel

import android.app.Application
import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import app.factories.WidgetComponentProvider
import com.selrobex.android.FileIOSupport
import com.selrobex.android.cores.core_common_utils.abstract_entity.EntityInstanceHolder
import com.selrobex.android.cores.core_common_utils.utils.transformLiveData
import com.selrobex.android.cores.core_common_utils.utils.UIUtilsHolder
import com.selrobex.android.cores.core_entity.domain.Market
import com.selrobex.android.cores.core_entity.domain.MarketCollection
import com.selrobex.android.features.feature_region.mapper.RegionStateMapper
import com.selrobex.android.features.feature_region.ui.fragments.RegionComposeFragment
import com.selrobex.android.features.feature_region.usecase.MarketUseCase
import com.selrobex.android.features.feature_region.usecase.RegionUseCase
import com.selrobex.android.ui.app_language.ui.AppRegionLanguagePairing
import items.MarketItem
import com.selrobex.android.viewmodel.AbstractViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import navigation.ComposeRouting
import sh.avo.Avo.AppRegionCode

class RegionViewModel(
    appCtx: Context,
    private val composeRouting: ComposeRouting,
    private val bundleState: SavedStateHandle,
    private val getCurrentMarketUseCase: RegionUseCase,
    private val saveMarketUseCase: MarketUseCase,
) :
    AbstractViewModel(appCtx as Application) {

    /**
     * This is built as a MutableLiveData with a default State, so the later is-MutableLiveData
     * checks smart-cast and checkNotNull holds unless a null is set.
     */
    private val stateLiveData: LiveData<State> = MutableLiveData(State())
    private val stateMapper = RegionStateMapper(getApplication<Application>(), viewModelScope)
    /**
     * The mapped LiveData only seeds the flow's first value below; after that, every method pushes
     * a freshly mapped ViewState by hand.
     */
    private val viewStateLiveData = stateLiveData.transformLiveData(stateMapper::toViewState)
    private val mutableViewState: MutableStateFlow<ViewState> =
        MutableStateFlow(viewStateLiveData.value ?: ViewState(null))
    val viewStateFlow: StateFlow<ViewState> = mutableViewState.asStateFlow()
    /**
     * saveMarket emits its back navigation through this routing.
     */
    val routingEvents = composeRouting.events().asStateFlow()

    init {
        observeDarkMode()

        viewModelScope.launch {
            // The first lambda does nothing. A result that is not a Market leaves market null, and
            // a null market collection becomes an empty array.
            getCurrentMarketUseCase.execute({ }) { result ->
                val markets = MarketCollection.getMarkets(appCtx)?.filterNotNull()?.toTypedArray() ?: arrayOf()

                // mktList and fullMarketList start as the same array because filter only ever
                // replaces mktList. isFromRegistration is true only when the saved "came_from"
                // argument is the Onboarding source.
                if (stateLiveData is MutableLiveData) {
                    val state = checkNotNull(stateLiveData.value)
                    stateLiveData.value = state.copy(
                        appLangPairs = ArrayList(FileIOSupport.readAppLanguageRegions(appCtx)),
                        mktList = markets,
                        fullMarketList = markets,
                        market = result as? Market,
                        isFromRegistration = bundleState.get<Any>("came_from") as? RegionComposeFragment.CameFromSource == RegionComposeFragment.CameFromSource.Onboarding
                    )
                }

                getState()?.let {
                    mutableViewState.value = stateMapper.toViewState(it)
                }
            }
        }
    }

    /**
     * An empty search returns the full list. Otherwise matching is a case-insensitive substring
     * test on each market's toString, so "an" keeps markets containing "an", "AN" or "An". It runs
     * on the Default dispatcher.
     */
    private suspend fun getFilteredList(searchExp: String): Array<Market> =
        if (searchExp.isEmpty())
            getState()?.fullMarketList ?: arrayOf()
        else
            withContext(Dispatchers.Default) {
                (getState()?.fullMarketList ?: arrayOf()).filter { x ->
                    x.toString().contains(searchExp, true)
                }
                    .toTypedArray()
            }

    private fun observeDarkMode() {
        viewModelScope.launch {
            // The theme is read once, when the ViewModel is created.
            val isDarkMode = UIUtilsHolder.uiUtils.isInDarkTheme(getApplication<Application>())

            if (stateLiveData is MutableLiveData) {
                val state = checkNotNull(stateLiveData.value)
                stateLiveData.value = state.copy(isInDarkMode = isDarkMode)
            }

            getState()?.let {
                mutableViewState.value = stateMapper.toViewState(it)
            }
        }
    }

    /**
     * The choice is first stored through the use case, and tracking and navigation happen in its
     * completion lambda.
     */
    fun saveMarket(market: Market) {
        viewModelScope.launch {
            saveMarketUseCase.execute(
                MarketUseCase.MarketParams(market),
                { }
            ) {
                val userId = EntityInstanceHolder.getInstance()?.entityId
                val marketCode = market.code

                // Tracking is skipped when there is no entity id or no market code.
                // AppRegionCode.valueOf throws for a code that names no enum constant.
                if (userId != null && marketCode != null) {
                    val preferenceStoreLoader =
                        WidgetComponentProvider().getPreferencesStore(getApplication<Application>())

                    preferenceStoreLoader.saveData().trackRegionSet(
                        userId.toString(),
                        AppRegionCode.valueOf(marketCode)
                    )
                }

                // This runs whether or not tracking happened.
                composeRouting.routeBack()
            }
        }
    }

    /**
     * This only changes the highlighted market and stores nothing until saveMarket. It sets
     * LiveData.value directly, so it must be called on the main thread.
     */
    fun selectMarket(market: Market) {
        if (stateLiveData is MutableLiveData) {
            val state = checkNotNull(stateLiveData.value)
            stateLiveData.value = state.copy(market = market)
        }

        getState()?.let {
            mutableViewState.value = stateMapper.toViewState(it)
        }
    }

    /**
     * Filtering runs in a child coroutine and is awaited before the state update. Only mktList
     * changes, so clearing the search restores the full list from fullMarketList.
     */
    fun filter(searchExp: String) {
        viewModelScope.launch {
            val filteredMarketJob = async {
                getFilteredList(searchExp)
            }

            if (stateLiveData is MutableLiveData) {
                val filteredMarkets = filteredMarketJob.await()
                val state = checkNotNull(stateLiveData.value)
                stateLiveData.value = state.copy(mktList = filteredMarkets)
            }

            getState()?.let {
                mutableViewState.value = stateMapper.toViewState(it)
            }
        }
    }

    /**
     * This returns null only if the LiveData value has been cleared.
     */
    fun getState(): State? = stateLiveData.value

    /**
     * mktList is what is shown and may be filtered. fullMarketList is the unfiltered source used
     * by every search.
     */
    data class State(
        val appLangPairs: MutableList<AppRegionLanguagePairing> = mutableListOf(),
        val mktList: Array<Market> = arrayOf(),
        val fullMarketList: Array<Market> = arrayOf(),
        val market: Market? = null,
        val isFromRegistration: Boolean = false,
        val isInDarkMode: Boolean = false
    )

    /**
     * RegionStateMapper derives this from State. marketList holds UI items rather than raw
     * markets.
     */
    data class ViewState(
        val currentMarket: Market?,
        val marketList: List<MarketItem> = listOf(),
        val isInDarkMode: Boolean = false
    )
}
