/*
 * Shows a fixed demo list of seven rows in a RecyclerView, with a menu action that flips the view
 * model's enabled flag. onFinishLoading builds the rows and attaches a new adapter each time it
 * runs, and it hands that adapter the fragment's view model. The toggle handler calls
 * onFinishLoading again after changing the flag, so the rebuilt adapter reads the new value.
 * startDataLoad does nothing, and isCachedContentAvailable always returns true.
 */
package com.selrobex.android.ui.fragments

import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selrobex.android.R.color as ColorIds
import com.selrobex.android.R.drawable as DrawableIds
import com.selrobex.android.R.menu as LayoutIds2
import com.selrobex.android.R.id as ViewIds
import com.selrobex.android.cores.core_common_components.ViewMode
import com.selrobex.android.cores.core_common_utils.utils.UIUtilsHolder
import com.selrobex.android.cores.core_utils.UIUtils
import com.selrobex.android.ui.ActionBarLayoutType
import com.selrobex.android.ui.NavigationTarget
import com.selrobex.android.viewmodel.FSListItemTestFragmentViewModel

class FSListItemTestFragment : AbstractFragment(NavigationTarget.fsListItem()) {
    override fun startDataLoad() {
    }

    /**
     * Safe to call more than once: each call replaces the adapter and the layout manager, and it
     * keeps only one spacing decoration.
     */
    override fun onFinishLoading() {
        super.onFinishLoading()
        val context = requireContext()
        // The rows cover different field mixes. Row 2 sets suffixIconTint to 2 with no suffix
        // icon. Rows 4 and 5 set only icon types and no drawables. Row 6 is the only row with a
        // prefix drawable, and it is not swipeable. Rows 1 to 5 are swipeable and half-open to the
        // width from getDimensionPixels(context, 88).
        val listItems = arrayListOf<FSListItemData>(
            FSListItemData(
                id =  0,
                title = "Account Management",
                suffixIcon = ContextCompat.getDrawable(context, DrawableIds.list_item_suffix_icon),
                suffixIconTint = ContextCompat.getColor(context, ColorIds.list_item_icon_tint)
            ),
            FSListItemData(
                id =  1,
                title = "RDI",
                value = "2000 cal",
                suffixIcon = ContextCompat.getDrawable(context, DrawableIds.list_item_suffix_icon),
                suffixIconTint = ContextCompat.getColor(context, ColorIds.list_item_icon_tint),
                isSwipeEnabled = true,
                shouldHalfOpen = true,
                halfOpenWidth = UIUtilsHolder.uiUtils.getDimensionPixels(context, 88)
            ),
            FSListItemData(
                id =  2,
                title = "Water Tracker",
                suffixIconTint = 2,
                isSwipeEnabled = true,
                shouldHalfOpen = true,
                halfOpenWidth = UIUtilsHolder.uiUtils.getDimensionPixels(context, 88)
            ),
            FSListItemData(
                id =  3,
                title = "Welcome to your inbox!",
                description = "Yesterday \nFind out about your inbox and the personalised content to come.",
                suffixIcon = ContextCompat.getDrawable(context, DrawableIds.list_item_suffix_icon),
                suffixIconTint = ContextCompat.getColor(context, ColorIds.list_item_icon_tint),
                isSwipeEnabled = true,
                shouldHalfOpen = true,
                halfOpenWidth = UIUtilsHolder.uiUtils.getDimensionPixels(context, 88)
            ),
            FSListItemData(
                id =  4,
                title = "Welcome to your Label!",
                description = "Optional description goes here",
                value = "Value",
                prefixIconType = 2,
                suffixIconType = 1,
                isSwipeEnabled = true,
                shouldHalfOpen = true,
                halfOpenWidth = UIUtilsHolder.uiUtils.getDimensionPixels(context, 88),
                listVariant = ViewMode.ViewModeOn
            ),
            FSListItemData(
                id =  5,
                title = "Language in Native",
                description = "Language in App Selected (eg English)",
                prefixIconType = 3,
                isSwipeEnabled = true,
                shouldHalfOpen = true,
                halfOpenWidth = UIUtilsHolder.uiUtils.getDimensionPixels(context, 88)
            ),
            FSListItemData(
                id = 6,
                title = "Dinner",
                prefixIcon = ContextCompat.getDrawable(context, DrawableIds.list_item_prefix_icon),
                prefixIconTint = ContextCompat.getColor(context, ColorIds.list_item_icon_tint),
                prefixIconType = 0
            )
        )
        // view is null when this runs without a view in place; nothing is bound in that case.
        val recyclerView = view?.findViewById<RecyclerView>(ViewIds.recycler_view)
        if (recyclerView != null) {
            // setHasStableIds is applied before the adapter is attached because RecyclerView
            // throws if stable ids change while the adapter has registered observers.
            recyclerView.setAdapter(FSListItemTestAdapter(listItems, this.getListViewModel()).apply {
                    this.setHasStableIds(true)
            })
            recyclerView.setLayoutManager(LinearLayoutManager(context))
            // Without this removal, every toggle would add one more spacing decoration. The gaps
            // between rows would then grow by 4 on each rebuild.
            if (recyclerView.getItemDecorationCount() > 0) {
                recyclerView.removeItemDecorationAt(0)
            }
            recyclerView.addItemDecoration(SpacingItemDecoration(UIUtils.getDimensionPixels(requireContext(), 4)))
        }
    }

    /**
     * Always true, whatever the view model holds.
     */
    override fun isCachedContentAvailable(): Boolean {
        return true
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(LayoutIds2.fs_list_item_test_menu, menu)
    }

    /**
     * Throws ClassCastException if getViewModel returns anything other than the class named in
     * getViewModelClass.
     */
    fun getListViewModel(): FSListItemTestFragmentViewModel {
        return getViewModel() as FSListItemTestFragmentViewModel
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The flag is flipped first and the list is rebuilt second, so the new adapter gets the
        // updated value. The call then falls through to super, which decides the returned result.
        if (item.itemId == ViewIds.action_toggle_enabled) {
            this.getListViewModel().enabled = !this.getListViewModel().enabled
            onFinishLoading()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun getScreenTitle(): String? {
        return "FS List Item Test"
    }

    override fun getViewModelClass(): Class<*> {
        return FSListItemTestFragmentViewModel::class.java
    }

    override fun getActionBarLayoutType(): ActionBarLayoutType {
        return ActionBarLayoutType.NewBlackText
    }
}
