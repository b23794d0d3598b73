/*
 * Lists the items of the meal held by journalEntryProvider, and fades in an empty-state image when
 * there are none. A receiver registered in onCreate and removed in onDestroy refreshes the list on
 * saved-meal broadcasts. When the fragment is not visible, the receiver stores a flag in the
 * arguments bundle, and onAttach reloads and clears it. The adapter is created in onFinishLoading,
 * after the view binding exists. Tapping the header returns the meal to the default screen, and
 * tapping an ingredient opens food info.
 */
package com.selrobex.android.ui.fragments

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import com.selrobex.android.R.anim as AnimIds
import com.selrobex.android.R.drawable as DrawableIds
import app.ui.binding.ScrollRecyclerBinding
import com.selrobex.android.adapter.MealItemAdapter
import com.selrobex.android.adapter.RecipeIngredientAdapter
import com.selrobex.android.cores.core_entity.domain.MealItem
import com.selrobex.android.cores.core_entity.domain.RecipeIngredient
import com.selrobex.android.navigators.navigator_impl.GlobalNavigatorKey
import com.selrobex.android.ui.NavigationTarget
import com.selrobex.android.util.BroadcastSupport

class MealItemsFragment :
    AbstractSavedMealHostFragment(
        NavigationTarget.savedMealInfo()
    ), RecipeIngredientAdapter.OnIngredientClickListener,
    MealItemAdapter.OnMealItemSelectedListener {

    /**
     * Stays null until onFinishLoading, so an earlier updateAdapterData leaves the list untouched.
     */
    private var mealItemsAdapter: MealItemAdapter? = null
    private var binding: ScrollRecyclerBinding? = null
    /**
     * Throws NullPointerException outside the span from onCreateView to onDestroyView.
     */
    private val mBinding get() = binding!!

    // Refreshes right away while visible, otherwise defers the reload to the next attach
    private val refreshReceiver = object: BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (isVisibleAndActive()) {
                updateAdapterData()
            } else {
                markForReload()
            }
        }
    }

    /**
     * Returns early without a view, which is the case when onAttach reloads, because onAttach runs
     * before onCreateView. A null meal counts as empty, the same as an empty item list.
     */
    private fun updateEmptyState() {
        val currentBinding = binding ?: return
        if (journalEntryProvider?.getMeal()?.items.isNullOrEmpty()) {
            val fadeInAnimation = AnimationUtils.loadAnimation(requireContext(), AnimIds.fadeIn)
            currentBinding.image.startAnimation(fadeInAnimation)
        } else {
            currentBinding.image.clearAnimation()
        }
    }

    private fun updateAdapterData() {
        // A missing meal or item list becomes an empty list, so the adapter always receives a
        // non-null list.
        mealItemsAdapter?.setMealItems(journalEntryProvider?.getMeal()?.items ?: listOf())
        updateEmptyState()
    }

    /**
     * Nothing is recorded when the fragment has no arguments bundle, so in that case the deferred
     * reload is lost.
     */
    private fun markForReload() {
        arguments?.putBoolean(SHOULD_LOAD_KEY, true)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The flag is reset after reloading, so one deferred broadcast causes exactly one reload
        // on the next attach.
        if (arguments?.getBoolean(SHOULD_LOAD_KEY, false) == true) {
            updateAdapterData()
            arguments?.putBoolean(SHOULD_LOAD_KEY, false)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The receiver stays registered while the view is destroyed, which is why it checks
        // visibility before touching the list.
        BroadcastSupport.registerReceiver(requireContext(), refreshReceiver, BroadcastSupport.savedMealsIntentFilter)
    }

    override fun onFinishLoading() {
        super.onFinishLoading()
        // The adapter is built from the current items, with this fragment as the listener for item
        // selection.
        mealItemsAdapter = MealItemAdapter(journalEntryProvider?.getMeal()?.items ?: listOf(), this)
        mBinding.run {
            list.adapter = mealItemsAdapter
        }
        mealItemsAdapter?.notifyDataSetChanged()
        updateEmptyState()
        mBinding.header.setOnClickListener {
            finishWithSavedMealItem()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = ScrollRecyclerBinding.inflate(inflater, container, false)
        return mBinding.root
    }

    override fun onIngredientSelected(item: RecipeIngredient) {
        openIngredientFromRecipe(item)
    }

    override fun onDestroy() {
        BroadcastSupport.unregisterReceiver(requireContext(), refreshReceiver)
        super.onDestroy()
    }

    override fun onDestroyView() {
        // Dropping the binding lets the destroyed view be released; mBinding throws from here
        // until the next onCreateView.
        super.onDestroyView()
        binding = null
    }

    /**
     * Returns a drawable resource, not a layout.
     */
    override fun getLayoutResId(): Int {
        return DrawableIds.mealItemsIcon
    }

    override fun onMealItemSelected(mealItem: MealItem) {
        journalEntryProvider?.onMealItemSelected(mealItem)
    }

    /**
     * Returns the meal as a result. Int.MIN_VALUE marks a missing meal type: with no such
     * argument, the extra is left out rather than sent as MIN_VALUE.
     */
    fun finishWithSavedMealItem() {
        val data = Intent().apply {
            putExtra(
                "parcelable_meal",
                journalEntryProvider?.getMeal()
            )
            val savedMealKey = arguments?.getInt("foods_meal_type_local_id", Int.MIN_VALUE) ?: Int.MIN_VALUE
            if (savedMealKey != Int.MIN_VALUE) {
                putExtra("foods_meal_type_local_id", savedMealKey)
            }
            putExtra("is_from_saved_meal_add", true)
        }
        goToDefaultScreen(data)
    }

    /**
     * Opens food info for a recipe ingredient, marked as coming from the cook tab and with the
     * delete icon hidden.
     */
    fun openIngredientFromRecipe(item: RecipeIngredient) {
        val data = Intent().apply {
            putExtra("foods_recipe_id", item.associatedRecipeId)
            putExtra("others_action_bar_title", item.title)
            putExtra("foods_portion_amount", item.portionAmount)
            putExtra("foods_portion_id", item.portionId)
            putExtra("is_from_cook_tab", true)
            putExtra("others_should_show_delete_icon", false)
            putExtra(
                "came_from",
                FoodInfoFragment.CameFromSource.RECIPE_INGREDIENT_LOOKUP
            )
        }
        launchScreen(GlobalNavigatorKey.FoodInfo, data)
    }

    companion object {
        private const val SHOULD_LOAD_KEY = "should_load"
    }
}
