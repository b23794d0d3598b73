/*
 * Shows a recipe from the host provider: per-portion figures, an ingredient list, a step list,
 * publish controls and a warning line. Everything is bound in onFinishLoading once the provider
 * has a recipe. isPublishable combines the source the screen came from with the recipe's own
 * check, and it decides the publish views, the done menu item and whether the warning shows. The
 * publish label and the done item both finish the host activity and open recipe creation with the
 * same extras, differing only in came_from.
 */
package com.selrobex.android.ui.fragments

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import com.selrobex.android.R.drawable as DrawableIds
import com.selrobex.android.R.menu as MenuIds
import com.selrobex.android.R.string as StringIds
import com.selrobex.android.R.id as ViewIds
import app.ui.binding.ScrollContentBinding
import com.selrobex.android.adapter.RecipeIngredientAdapter
import com.selrobex.android.adapter.RecipeStepAdapter
import com.selrobex.android.cores.core_common_utils.utils.setVisibleOrGone
import com.selrobex.android.cores.core_entity.domain.MealType
import com.selrobex.android.cores.core_entity.domain.Recipe
import com.selrobex.android.cores.core_entity.domain.RecipeIngredient
import com.selrobex.android.dialogs.ScrollFadeDialogFragment
import com.selrobex.android.ui.NavigationTarget
import com.selrobex.android.navigators.navigator_impl.GlobalNavigatorKey
import com.selrobex.android.viewmodel.RecipeDetailsHostFragmentViewModel

class RecipeDetailsFragment :
    AbstractRecipeDetailsHostFragment(
        NavigationTarget.recipeDetailsPage
    ), RecipeIngredientAdapter.OnIngredientClickListener {

    private var binding: ScrollContentBinding? = null
    /**
     * Throws NullPointerException outside the span from onCreateView to onDestroyView.
     */
    private val mBinding get() = binding!!

    /**
     * Ingredients go into secondList, while bindSecondaryAdapter puts the steps into firstList.
     */
    private fun setupIngredientsAdapter(recipe: Recipe) {
        val ingredientsAdapter = RecipeIngredientAdapter(recipe.ingredients, this)
        mBinding.secondList.adapter = ingredientsAdapter
    }

    /**
     * The recipe is only consulted for four sources. For example, a recipe from MEAL_PLAN that
     * reports itself publishable gives true, while the same recipe from any other or null source
     * gives false. A null provider or recipe also gives false.
     */
    private fun isPublishable(): Boolean {
        return if (cameFromSource in listOf(
                RecipeDetailsHostFragmentViewModel.CameFromSource.COOKBOOK,
                RecipeDetailsHostFragmentViewModel.CameFromSource.MEAL_PLAN,
                RecipeDetailsHostFragmentViewModel.CameFromSource.SAVED_MEAL_ADD,
                RecipeDetailsHostFragmentViewModel.CameFromSource.RECIPE_CREATION
            )) {
            provider?.getRecipe()?.isPublishableRecipe() ?: false
        } else false
    }

    /**
     * The icon, label and spacer are toggled together, so they always share one visibility.
     */
    private fun updatePublishVisibility() {
        val shouldShow = isPublishable()
        mBinding.iconView.setVisibleOrGone(shouldShow)
        mBinding.tenthTitle.setVisibleOrGone(shouldShow)
        mBinding.spacer.setVisibleOrGone(shouldShow)
    }

    /**
     * The dialog is shown under the tag InfoPublish, with this fragment set as its target.
     */
    private fun showPublishInfoDialog() {
        val fragment = ScrollFadeDialogFragment()
        fragment.setTargetFragment(this, Int.MIN_VALUE)
        fragment.show(parentFragmentManager, "InfoPublish")
    }

    /**
     * The meal type falls back to Breakfast's ordinal when there is no journal entry or meal, and
     * the entry id falls back to 0L. Coming from RECIPE_CREATION, the origin this activity was
     * started with is passed on; otherwise the current source is mapped.
     */
    private fun finishWithPublishResult() {
        val data = Intent().apply {
            provider?.let { hostProvider ->
                val receivedMealTypeLocalId =
                    hostProvider.getRecipeJournalEntry()?.meal?.localOrdinal ?: MealType.Breakfast.localOrdinal

                putExtra("foods_meal_type_local_id", receivedMealTypeLocalId)
                putExtra("came_from", CreateRecipeFragment.CameFromSource.COOKBOOK_PUBLISH)
                val previousOriginSource =
                    if (RecipeDetailsHostFragmentViewModel.CameFromSource.RECIPE_CREATION == cameFromSource)
                        getPreviousOrigin()
                    else CreateRecipeFragment.CameFromSource.fromHostSource(cameFromSource)
                putExtra("previous_origin", previousOriginSource)
                putExtra(CreateRecipeFragment.recipeExtraKey(), hostProvider.getRecipe())
                putExtra("foods_entry_local_id", hostProvider.getRecipeJournalEntry()?.id ?: 0L)
                putExtra("saved_meal_item_object", hostProvider.getMealItem() as Parcelable?)
                putExtra("parcelable_meal", hostProvider.getMeal())
                putExtra("foods_meal_item_id", hostProvider.getMealItemId())
                putExtra("result_receiver_result_receiver", hostProvider.getResultReceiver())
                putExtra(RecipeDetailsHostFragmentViewModel.cameFromPageIndexKey, 0)
            }
        }
        // Checked states and saved-meal states are copied only when the activity intent has
        // extras, so the next screen gets them unchanged.
        val extras = baseActivity?.intent?.extras
        if (extras != null) {
            data.putParcelableArrayListExtra(
                "parcelable_checked_states",
                extras.getParcelableArrayList<Parcelable>("parcelable_checked_states")
            )
            data.putExtra("saved_meal_states", extras.getSerializable("saved_meal_states"))
        }
        // The host activity is finished before recipe creation is launched, so this screen is not
        // left beneath it.
        baseActivity?.finish()
        launchScreen(GlobalNavigatorKey.CreateRecipe, data)
    }

    /**
     * Matches finishWithPublishResult except that came_from is COOKBOOK, so a change to the extras
     * of one usually belongs in both.
     */
    private fun finishWithCookbookResult() {
        val data = Intent().apply {
            provider?.let { hostProvider ->
                val receivedMealTypeLocalId =
                    hostProvider.getRecipeJournalEntry()?.meal?.localOrdinal ?: MealType.Breakfast.localOrdinal

                putExtra("foods_meal_type_local_id", receivedMealTypeLocalId)
                putExtra("came_from", CreateRecipeFragment.CameFromSource.COOKBOOK)
                val previousOriginSource =
                    if (RecipeDetailsHostFragmentViewModel.CameFromSource.RECIPE_CREATION == cameFromSource)
                        getPreviousOrigin()
                    else CreateRecipeFragment.CameFromSource.fromHostSource(cameFromSource)
                putExtra("previous_origin", previousOriginSource)
                putExtra(CreateRecipeFragment.recipeExtraKey(), hostProvider.getRecipe())
                putExtra("foods_entry_local_id", hostProvider.getRecipeJournalEntry()?.id ?: 0L)
                putExtra("saved_meal_item_object", hostProvider.getMealItem() as Parcelable?)
                putExtra("parcelable_meal", hostProvider.getMeal())
                putExtra("foods_meal_item_id", hostProvider.getMealItemId())
                putExtra("result_receiver_result_receiver", hostProvider.getResultReceiver())
                putExtra(RecipeDetailsHostFragmentViewModel.cameFromPageIndexKey, 0)
            }
        }
        val extras = baseActivity?.intent?.extras
        if (extras != null) {
            data.putParcelableArrayListExtra(
                "parcelable_checked_states",
                extras.getParcelableArrayList<Parcelable>("parcelable_checked_states")
            )
            data.putExtra("saved_meal_states", extras.getSerializable("saved_meal_states"))
        }
        baseActivity?.finish()
        launchScreen(GlobalNavigatorKey.CreateRecipe, data)
    }

    /**
     * Energy is cut to a whole number, so 245.8 shows as "245", while protein and fat keep their
     * full decimal toString.
     */
    private fun bindRecipeStats(recipe: Recipe) {
        mBinding.run {
            fifthTitle.setText(recipe.energyPerPortion.toInt().toString())
            seventhTitle.setText(recipe.proteinPerPortion.toString())
            secondTitle.setText(recipe.fatPerPortion.toString())
        }
    }

    private fun bindRecipeLists(recipe: Recipe) {
        setupIngredientsAdapter(recipe)
        bindSecondaryAdapter(recipe)
    }

    /**
     * Hidden whenever publishable. Otherwise a pending review shows two strings joined by a
     * newline, which takes precedence over rejected or hidden. When neither applies, the current
     * visibility is left as it is.
     */
    private fun updateWarningText() {
        if (isPublishable()) {
            mBinding.eighthTitle.visibility = View.GONE
            return
        }
        val publishable = provider?.getRecipe()?.pendingReview == true
        val rejected = provider?.getRecipe()?.rejected == true || provider?.getRecipe()?.hidden == true
        when {
            publishable -> {
                mBinding.eighthTitle.text = getString(StringIds.publish_warning) + "\n" + getString(StringIds.publish_warning_detail)
                mBinding.eighthTitle.visibility = View.VISIBLE
            }
            rejected -> {
                mBinding.eighthTitle.text = getString(StringIds.recipe_not_publishable)
                mBinding.eighthTitle.visibility = View.VISIBLE
            }
        }
    }

    override fun onFinishLoading() {
        super.onFinishLoading()
        // With no provider or recipe nothing is bound, though the click listeners below are still
        // set.
        provider?.getRecipe()?.also { recipe ->
            bindRecipeStats(recipe)
            bindRecipeLists(recipe)
            updateWarningText()
            updatePublishVisibility()
        }
        mBinding.iconView.setOnClickListener { showPublishInfoDialog() }
        mBinding.tenthTitle.setOnClickListener { finishWithPublishResult() }
    }

    private fun bindSecondaryAdapter(recipe: Recipe) {
        mBinding.firstList.adapter = RecipeStepAdapter(recipe.steps)
    }

    /**
     * The action view gets its own click listener that forwards to onOptionsItemSelected, because
     * clicks on a custom action view do not reach the menu callback on their own.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(MenuIds.menu_recipe_details, menu)
        val menuItem = menu.findItem(ViewIds.menu_done)
        val actionView = menuItem.actionView
        actionView?.setOnClickListener { onOptionsItemSelected(menuItem) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = ScrollContentBinding.inflate(inflater, container, false)
        // The cook tab's done item (the editor of an own recipe), while this tab is the one shown.
        setHasOptionsMenu(true)
        return mBinding.root
    }

    override fun onIngredientSelected(item: RecipeIngredient) {
        openIngredientLookup(item)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * The done item sends the cookbook result and reports the event as consumed; other items go to
     * the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            ViewIds.menu_done -> {
                finishWithCookbookResult()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        // The done item is shown under the same rule as the publish views.
        val visibleDone = isPublishable()
        menu.findItem(ViewIds.menu_done).setVisible(visibleDone)
    }

    /**
     * Returns a drawable icon chosen by the source, or the default cook-tab icon when the source
     * is null.
     */
    override fun getLayoutResId(): Int {
        return cameFromSource?.provideCookTabIcon() ?: DrawableIds.cookTabIcon
    }

    /**
     * A missing previous_origin extra, or one of another type, passes null into fromHostSource.
     */
    private fun getPreviousOrigin(): CreateRecipeFragment.CameFromSource =
        CreateRecipeFragment.CameFromSource.fromHostSource(baseActivity?.intent?.getSerializableExtra(
            "previous_origin") as? RecipeDetailsHostFragmentViewModel.CameFromSource)

    /**
     * Sends the same extras as MealItemsFragment.openIngredientFromRecipe: the food info screen in
     * cook-tab mode with the delete icon hidden.
     */
    fun openIngredientLookup(item: RecipeIngredient) {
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
}
