/*
 * Applies each ViewState from the view model to the screen. The first render with the latest meal
 * data loaded does one-time setup. That setup creates the pager adapter with the info and eat
 * tabs, fills it with items and the source, styles the tab indicator, and may schedule a snack
 * bar. It then sets initialized. Every render refreshes the texts and visibilities, and reloads
 * the adapter items once data is loaded. Tab selection, icon tints and eat-tab enabling only run
 * after setup, because the indicator is bound to the pager during setup. The snack bar action
 * finishes the activity through the reactor.
 */
package com.selrobex.android.ui.saved_meal_host.ui

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.fragment.app.FragmentManager
import com.selrobex.android.R.string as StringIds
import app.ui.binding.MainCoordinatorBinding
import com.selrobex.android.ui.fragments.AbstractSavedMealHostFragment
import com.selrobex.android.ui.fragments.SavedMealHostFragment
import com.selrobex.android.ui.saved_meal_host.viewmodel.SavedMealHostFragmentViewModel
import com.selrobex.android.viewmodel.RecipeDetailsHostFragmentViewModel

/**
 * Renders [SavedMealHostFragmentViewModel.ViewState] into Views.
 *
 * The pager, tabs and snack bar are set up on the first state with the latest meal data loaded.
 */
class SavedMealHostRenderer(
    private val binding: MainCoordinatorBinding,
    private val childFragmentManager: FragmentManager,
    private val savedMealInfoTab: AbstractSavedMealHostFragment,
    private val savedMealEatTab: AbstractSavedMealHostFragment,
    private var cookbookIndicatorResources: List<Any?>, // typed as List but used by index
    private val reactor: SavedMealHostReactor,
    private val fragment: SavedMealHostFragment,
) {

    /**
     * Becomes true after the one-time pager and tab setup; it gates the indicator updates at the
     * end of render.
     */
    private var initialized: Boolean = false

    /**
     * Reads cookbookIndicatorResources by position: 0 is the idle background and 1 the selected
     * background (Drawables), 2 the idle colour and 3 the selected colour (Ints). Fewer entries or
     * other types make these casts throw.
     */
    private fun setUpTabs() {
        val indicator = binding.tabIndicator
        indicator.setVisibility(View.VISIBLE)
        // Called after setUpAdapter, so the indicator binds to a pager that already has its
        // adapter.
        indicator.setViewPager(binding.pager)
        val idleBackground = cookbookIndicatorResources[0] as Drawable
        val selectedBackground = cookbookIndicatorResources[1] as Drawable
        val idleColor = cookbookIndicatorResources[2] as Int
        val selectedColor = cookbookIndicatorResources[3] as Int
        indicator.setTabStyle(
            idleBackground,
            selectedBackground,
            idleColor,
            selectedColor,
            0,
        )
    }

    private fun setUpAdapter(
        context: Context,
        tabs: List<AbstractSavedMealHostFragment>,
    ) {
        binding.pager.adapter = SavedMealPagerAdapter(
            context,
            childFragmentManager,
            tabs,
        )
    }

    /**
     * Fills and binds the snack bar texts, then shows it after a one-second delay. The delay is
     * posted on the snack bar view, so it runs on that view's thread.
     */
    private fun showSnackBar(recipeHeader: String) {
        binding.snackBar.contentText =
            fragment.getString(StringIds.Zd, recipeHeader)
        binding.snackBar.actionText =
            fragment.getString(StringIds.Yd)
        binding.snackBar.bindTexts()
        binding.snackBar.setActionOnClickListener { onSnackBarActionClick(it) }
        binding.snackBar.postDelayed({ onSnackBarTimeout() }, 1000L)
    }

    private fun onSnackBarActionClick(@Suppress("UNUSED_PARAMETER") view: View) {
        reactor.finishActivity()
    }

    /**
     * Visibility is checked when the delay ends, because the fragment may have been hidden or
     * stopped in the meantime.
     */
    private fun onSnackBarTimeout() {
        if (fragment.isVisibleAndActive()) {
            binding.snackBar.show()
        }
    }

    fun render(viewState: SavedMealHostFragmentViewModel.ViewState) {
        // The null-adapter check makes this block run once. States that arrive before the latest
        // data is loaded only update the texts below.
        if (binding.pager.adapter == null && viewState.hasLatestMealDataLoaded) {
            val pagerContext = binding.pager.context
            val tabs = listOf(savedMealInfoTab, savedMealEatTab)
            setUpAdapter(pagerContext, tabs)
            (binding.pager.adapter as? SavedMealPagerAdapter)?.let { adapter ->
                adapter.items = viewState.mealItems.filterNotNull().toMutableList()
                adapter.cameFromSource = viewState.cameFromSource
            }
            setUpTabs()
            if (viewState.cameFromSource == SavedMealHostFragmentViewModel.CameFromSource.CREATE_SAVED_MEAL_WITH_PLUS_SAVED_MEAL_ICON_FROM_DIARY) {
                // A null header is formatted as an empty string.
                showSnackBar(viewState.recipeHeader ?: "")
            }
            initialized = true
        }
        // This also runs on the setup pass, so items are assigned again and the adapter is
        // notified right after it is created.
        if (viewState.hasLatestMealDataLoaded) {
            (binding.pager.adapter as? SavedMealPagerAdapter)?.let { adapter ->
                adapter.items = viewState.mealItems.filterNotNull().toMutableList()
                adapter.notifyDataSetChanged()
            }
        }
        binding.subtitle.setText(viewState.recipeHeader)
        binding.titleText.setText(viewState.recipeDesc)
        binding.titleText.setVisibility(
            if (viewState.isRecipeDescVisible) View.VISIBLE else View.GONE,
        )
        binding.spacer.setVisibility(
            if (viewState.isSpaceWhenContentsHiddenVisible) View.VISIBLE else View.GONE,
        )
        binding.footer.setText(viewState.suitabilityString)
        // Skipped until setup, since the indicator has no pager or tab icons before then.
        if (initialized) {
            binding.tabIndicator.setCurrentItem(viewState.recipesIndicatorCurrentItem)
            val drawables = binding.tabIndicator.getTabIconDrawables()
            // Index 0 is the details icon; the eat icon's index comes from
            // RecipeDetailsHostFragmentViewModel.eatTabIndex.
            val detailsDrawable = drawables[0] as Drawable
            val eatTabDrawable = drawables[RecipeDetailsHostFragmentViewModel.eatTabIndex] as Drawable
            // wrap and mutate give this icon its own drawable state, so the tint does not change
            // other users of the same drawable.
            DrawableCompat.setTint(
                DrawableCompat.wrap(detailsDrawable).mutate(),
                ContextCompat.getColor(
                    binding.tabIndicator.context,
                    viewState.recipeDetailsIconColorRes,
                ),
            )
            DrawableCompat.setTint(
                DrawableCompat.wrap(eatTabDrawable).mutate(),
                ContextCompat.getColor(
                    binding.tabIndicator.context,
                    viewState.addToDiaryIconColorRes,
                ),
            )
            if (viewState.shouldDisableEatTab) {
                binding.tabIndicator.disableTab(
                    RecipeDetailsHostFragmentViewModel.eatTabIndex,
                )
            } else {
                binding.tabIndicator.enableTab(
                    RecipeDetailsHostFragmentViewModel.eatTabIndex,
                )
            }
            // Swiping is turned off whenever the eat tab is disabled, so that tab cannot be
            // reached by paging.
            binding.pager.setPagingEnabled(viewState.shouldDisableEatTab.not())
            // Restyles and redraws the tabs so the new tints and the enabled state show up.
            binding.tabIndicator.updateTabStyles()
            binding.tabIndicator.invalidateTabIcons()
        }
    }
}
