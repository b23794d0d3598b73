/*
 * Hosts the Compose region screen in a fragment and adds a save action to the options menu. The
 * screen's UI events come back through handleUiEvent, where only a close request does anything: it
 * navigates back. Whether the save item is tapped as a plain item or through its action view, it
 * ends in onOptionsItemSelected. That method passes the view model's current market to saveMarket.
 */
package com.selrobex.android.features.feature_region.ui.fragments

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.compose.material3.windowsizeclass.WindowSizeClass
import androidx.compose.runtime.Composable
import androidx.fragment.app.viewModels
import com.selrobex.android.features.feature_region.ui.composables.RegionScreen
import com.selrobex.android.features.feature_region.ui.composables.RegionUiEvent
import com.selrobex.android.features.feature_region.viewmodel.RegionViewModel
import com.selrobex.android.navigators.navigator_contract.ICameFromSource
import com.selrobex.android.ui.ActionBarLayoutType
import com.selrobex.android.ui.activity.BaseActivity
import events.UiEvent
import com.selrobex.android.ui.fragments.AbstractComposeFragment2
import com.selrobex.android.R.menu as LayoutIds2
import com.selrobex.android.R.string as StringIds
import com.selrobex.android.R.id as ViewIds
import region.RegionNavigator

class RegionComposeFragment : AbstractComposeFragment2(RegionNavigator.region()) {

    /**
     * Resolved on first access through the viewModels delegate, so viewModel must not be read
     * before the fragment is attached.
     */
    private val viewModelDelegate = viewModels<RegionViewModel>()
    val viewModel: RegionViewModel
        get() = viewModelDelegate.value

    override fun getScreenTitle(): String = getString(StringIds.screenTitle)

    override fun getViewModelClass(): Class<*> = RegionViewModel::class.java

    override fun getActionBarLayoutType(): ActionBarLayoutType = ActionBarLayoutType.New

    val showsActionBar: Boolean = true

    override fun getIconType(): BaseActivity.IconType? = BaseActivity.IconType.Cancel

    override fun startDataLoad() {
    }

    /**
     * The save action is a menu item, so the screen asks its activity for an options menu.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    @Composable
    override fun renderContent(windowSizeClass: WindowSizeClass, isLandscape: Boolean) {
        RegionScreen(viewModel) { handleUiEvent(it) }
    }

    private fun handleUiEvent(uiEvent: UiEvent) {
        // FilterRegion and any other event fall to the empty branch here.
        when (uiEvent) {
            is RegionUiEvent.CloseRequest -> goBack()
            else -> { /* NOP */ }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(LayoutIds2.regionMenu, menu)
        val marketSaveActionMenuItem = menu.findItem(ViewIds.marketSaveAction)
        // Tapping a menu item's custom action view does not reach onOptionsItemSelected on its
        // own, so clicks on the view are forwarded. If the item has no action view, nothing is
        // attached.
        marketSaveActionMenuItem.actionView?.setOnClickListener { onActionClick(marketSaveActionMenuItem, it) }
    }

    private fun onActionClick(item: MenuItem, view: View) {
        onOptionsItemSelected(item)
    }

    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        val actionItemId = menuItem.itemId
        if (actionItemId == ViewIds.marketSaveAction) {
            // If there is no state or no market, nothing is saved, yet the item is still reported
            // as handled.
            val market = viewModel.getState()?.market
            market?.let { viewModel.saveMarket(it) }
            return true
        }
        return super.onOptionsItemSelected(menuItem)
    }

    /**
     * Every constant overrides analyticsString, so the empty default is never what any of them
     * reports.
     */
    enum class CameFromSource: ICameFromSource {
        Onboarding {
            override val analyticsString = "AppRegion_Onboarding"
        },
        MoreNav {
            override val analyticsString = "AppRegion_MoreNav"
        },
        Settings  {
            override val analyticsString = "AppRegion_Settings"
        };

        override val analyticsString: String = ""
    }

}
