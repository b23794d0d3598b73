/*
 * Hosts the screen for customizing meal headings. It inflates a view binding, then in
 * onViewCreated connects a router to the view model's actions, a view-events helper to the
 * binding, and a binder that redraws the binding from each view state. The toolbar's save item,
 * whether tapped as a menu item or through its custom action view, ends in
 * viewModel.onSaveClicked. The binding exists only between onCreateView and onDestroyView.
 */
package com.selrobex.android.ui.customize_meal_headings.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import com.selrobex.android.ui.ActionBarLayoutType
import com.selrobex.android.ui.FragmentLayouts
import com.selrobex.android.ui.activity.BaseActivity
import com.selrobex.android.ui.customize_meal_headings.routing.CustomizeMealHeadingsRouter
import com.selrobex.android.ui.customize_meal_headings.viewmodel.CustomizeMealHeadingsViewModel
import com.selrobex.android.ui.fragments.AbstractFragment
import databinding.FragmentCustomizeMealHeadingsBinding
import com.selrobex.android.R.menu as MenuResources
import com.selrobex.android.R.id as StringIds
import com.selrobex.android.R.string as StringResources

internal class CustomizeMealHeadingsFragment : AbstractFragment(FragmentLayouts.customizeMealHeadings()) {

    private var isLoaded = false
    private var binding: FragmentCustomizeMealHeadingsBinding? = null
    private val viewModelDelegate by viewModels<CustomizeMealHeadingsViewModel>()
    val viewModel: CustomizeMealHeadingsViewModel
        get() = viewModelDelegate

    enum class CameFromSource {
        PremiumHome
    }

    override val isBackEnabled: Boolean
        get() = true

    override fun K3(savedInstanceState: Bundle?) {
        super.K3(savedInstanceState)
        // A null bundle means a fresh start, so the analytics event is sent once and not again
        // after recreation from saved state.
        if (savedInstanceState == null) {
            trackEvent(requireContext(), "settings", "meal_headings", "premium")
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(MenuResources.customize_meal_headings, menu)
        val item = menu.findItem(StringIds.action_save)
        // A menu item with a custom action view does not deliver taps to onOptionsItemSelected on
        // its own, so this listener forwards them there.
        item.actionView?.setOnClickListener { onActionItemClick(item, it) }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        binding = FragmentCustomizeMealHeadingsBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun setupViews() {
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding keeps the fragment from holding on to the destroyed view hierarchy.
        binding = null
    }

    override fun getScreenTitle(): String = getString(StringResources.customize_meal_headings_title)

    override fun onOptionsItemSelected(item: MenuItem): Boolean =
        if (item.itemId == StringIds.action_save) {
            viewModel.onSaveClicked()
            true
        } else {
            super.onOptionsItemSelected(item)
        }

    override fun getActionBarLayoutType(): ActionBarLayoutType =
        ActionBarLayoutType.NewBlackText

    override fun getIconType(): BaseActivity.IconType? = null

    override fun isOptionsMenuEnabled(): Boolean = true

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The router is not stored anywhere; its LiveData observer keeps it reachable.
        CustomizeMealHeadingsRouter(this, viewModel.action)
        binding?.let { CustomizeMealHeadingsViewEvents(it, viewModel) }
        binding?.let { b ->
            val binder = CustomizeMealHeadingsViewBinder(b)
            // State updates stop when the view is destroyed, because the view lifecycle owns this
            // observer.
            viewModel.viewState.observe(viewLifecycleOwner, binder::bind)
        }
    }

    override val isFirstLoad: Boolean
        get() = isLoaded

    private fun onActionItemClick(item: MenuItem, v: View) {
        onOptionsItemSelected(item)
    }
}
