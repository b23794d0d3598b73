/*
 * Shows the region screen with a toolbar and a done menu item. Once the view exists it hooks a
 * router to the view model's actions, builds a reactor and UI over the binding, and renders each
 * view state through that UI. Pressing done asks the view model to select the market in its
 * current market state, if there is one.
 */
package com.selrobex.android.features.feature_region.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import com.selrobex.android.features.feature_region.databinding.FragmentRegionBinding
import com.selrobex.android.features.feature_region.routing.RegionRouter
import com.selrobex.android.features.feature_region.viewmodel.RegionViewModel
import com.selrobex.android.navigators.navigator_contract.ICameFromSource
import com.selrobex.android.ui.ActionBarLayoutType
import com.selrobex.android.ui.fragments.ViewBindingFragment
import reactor.RegionReactor
import com.selrobex.android.R
import screens.ScreenInfo
import ui.RegionUi

class RegionFragment : ViewBindingFragment<FragmentRegionBinding>(
    screen = ScreenInfo.REGION.create()
) {
    /**
     * Ways of reaching this screen, each with the analytics label it reports through
     * getAnalyticsString.
     */
    enum class CameFromSource(private val analyticsString: String) : ICameFromSource {
        Onboarding("AppRegion_Onboarding"),
        MoreNav("AppRegion_MoreNav"),
        Settings("AppRegion_Settings"),
        ;

        override fun getAnalyticsString(): String = analyticsString
    }

    override val viewModelClass = RegionViewModel::class.java
    /**
     * Scoped to this fragment by viewModels(), so the router, reactor and UI all share one
     * instance.
     */
    val viewModel: RegionViewModel by viewModels()

    override val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> FragmentRegionBinding =
        FragmentRegionBinding::inflate

    override val title: String?
        get() = getString(R.string.region_title)

    override fun getActionBarLayoutType(): ActionBarLayoutType =
        ActionBarLayoutType.New

    override fun hasToolbar(): Boolean {
        return true
    }

    override fun usesCustomLayout(): Boolean {
        return canGoBack
    }

    /**
     * Only ever set to false here, so usesCustomLayout returns false.
     */
    private var canGoBack: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The router is not kept in a field. Its observer on the action LiveData refers back to it
        // and uses the fragment, not viewLifecycleOwner, as owner.
        RegionRouter(
            action = viewModel.action,
            fragment = this,
        )
        val reactor = RegionReactor(binding, viewModel)
        val ui = RegionUi(binding, reactor, viewModel)
        viewModel.viewState.observe(
            viewLifecycleOwner,
            Observer(ui::bind)
        )
    }

    override fun setupViews() {

    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.region_menu, menu)
        val doneItem = menu.findItem(R.id.action_done)
        // Taps on an action view don't reach the menu callback, so the click is sent to
        // onOptionsItemSelected to reuse the done handling.
        doneItem.actionView?.setOnClickListener {
            onOptionsItemSelected(doneItem)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_done) {
            val marketState = viewModel.marketState
            // With no market state or no market nothing is selected, yet returning true still
            // consumes the tap.
            marketState?.market?.let {
                viewModel.selectMarket(it)
            }
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
