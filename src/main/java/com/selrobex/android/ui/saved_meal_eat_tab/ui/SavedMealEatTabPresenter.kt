/*
 * Connects the eat tab's nutrition-facts view to the view model and the fragment, and decides what
 * a save does. The init block installs a save listener and click handlers on the date and
 * meal-type buttons. In selection mode a save either broadcasts the meal and goes back, or, for
 * the two meal-plan sources named in the activity intent's "came_from" extra, sends the meal id,
 * day of week and meal type to a ResultReceiver and opens the meal planner. Otherwise the meal id
 * and the chosen meal type go to the view model's savedMealSave. setMealType only writes the view
 * model's selection, which that save reads first.
 */
package com.selrobex.android.ui.saved_meal_eat_tab.ui

import android.content.Intent
import android.os.Bundle
import android.os.ResultReceiver
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.selrobex.android.cores.core_common_utils.utils.IMealType
import com.selrobex.android.cores.core_entity.domain.MealType
import com.selrobex.android.navigators.navigator_impl.GlobalNavigatorKey
import com.selrobex.android.ui.customviews.AbstractFEM
import com.selrobex.android.ui.saved_meal_eat_tab.SavedMealEatTabFragment
import com.selrobex.android.ui.saved_meal_eat_tab.viewmodel.SavedMealEatTabFragmentViewModel
import com.selrobex.android.ui.saved_meal_host.viewmodel.SavedMealHostFragmentViewModel
import com.selrobex.android.util.BroadcastSupport
import com.selrobex.android.util.Utils
import com.selrobex.android.R.id as ViewIds
import app.ui.binding.NutritionFactsBinding

internal class SavedMealEatTabPresenter(
    private val binding: NutritionFactsBinding,
    private val viewModel: SavedMealEatTabFragmentViewModel,
    private val fragment: SavedMealEatTabFragment
) {

    init {
        // This listener's onSave is the only caller of the private saveMealAndNavigate.
        binding.recipeTab.onFoodSaveListener = object : AbstractFEM.FoodSaveListener {
            override fun onSave() {
                saveMealAndNavigate()
            }
        }

        // The cast throws if the view is missing or is not a TextView, so the layout must contain
        // both button ids.
        with(binding.recipeTab.findViewById<View>(ViewIds.btn_date) as TextView) {
            setOnClickListener {
                viewModel.showDatePickerDialog()
            }
        }
        with(binding.recipeTab.findViewById<View>(ViewIds.btn_meal_type) as TextView) {
            setOnClickListener {
                viewModel.hideDatePickerDialog()
            }
        }
    }

    /**
     * A non-null value set here wins over the provider's meal type when saving outside selection
     * mode; null lets the fallbacks apply.
     */
    fun setMealType(mealType: IMealType?) {
        viewModel.selection.mealType = mealType
    }

    private fun saveMealAndNavigate() {
        val journalEntryProvider = fragment.journalEntryProvider

        // A null provider counts as not being in selection mode and takes the plain save branch.
        if (journalEntryProvider != null && journalEntryProvider.isSelectionMode()) {
            val newMealType = fragment.journalEntryProvider?.getMealType()

            // Meal plan flows hand the chosen meal back through the result receiver
            if (fragment.activity?.intent?.getSerializableExtra("came_from") !=
                SavedMealHostFragmentViewModel.CameFromSource.CREATE_SAVED_MEAL_FROM_EDITING_MEAL_PLAN &&
                fragment.activity?.intent?.getSerializableExtra("came_from") !=
                SavedMealHostFragmentViewModel.CameFromSource.SAVE_SAVED_MEAL_TO_MEAL_PLAN
            ) {
                // With no meal there is no broadcast, but the fragment still goes back.
                fragment.journalEntryProvider?.getMeal()?.let { meal ->
                    BroadcastSupport.sendSavedMealBroadcast(fragment.requireContext(), meal.id)
                }
                fragment.goBack()
            } else {
                val bundle = Bundle()
                bundle.putString(
                    "food_image_capture_saved_meal_checked_state_list",
                    fragment.journalEntryProvider?.getMeal()?.id?.toString()
                )
                bundle.putInt(
                    "meal_plan_day_of_week",
                    (fragment.activity as FragmentActivity).intent.getIntExtra("meal_plan_day_of_week", 0)
                )
                bundle.putInt(
                    "foods_meal_type_local_id",
                    newMealType?.ordinal ?: MealType.Breakfast.localOrdinal
                )

                val resultReceiver =
                    (fragment.activity as FragmentActivity).intent.getParcelableExtra<ResultReceiver?>("result_receiver_meal_plan_result_receiver")
                // Result code 0. Without a receiver in the intent nothing is sent, yet the planner
                // is still launched.
                resultReceiver?.send(0, bundle)

                // The Intent is empty, so no extras go to the planner.
                fragment.launchScreen(GlobalNavigatorKey.MealPlanner, Intent())

            }
        } else {
            if (fragment.viewModel.selection.mealId != null) {
                Utils.setSelectedDateInt(fragment.viewModel.selection.mealId ?: 0)
            }

            fragment.journalEntryProvider?.getMeal()?.let { meal ->
                val mealId = meal.id
                // The order is the view model's selection, then the provider's type, then
                // Breakfast. For example, with no selection and a provider type of Dinner, Dinner
                // is saved.
                val newMealType =
                    fragment.viewModel.selection.mealType ?: fragment.journalEntryProvider?.getMealType()
                    ?: MealType.Breakfast
                // This is passed as providedMealType unchanged, even when it is null.
                val initialMealType = fragment.journalEntryProvider?.getMealType()

                // This is null when there is no parent fragment or the key is absent.
                val originForAnalytics =
                    (fragment.parentFragment?.arguments?.getString("origin_for_analytics"))

                fragment.viewModel.savedMealSave(
                    mealId = mealId,
                    mealType = newMealType,
                    providedMealType = initialMealType,
                    origin = originForAnalytics
                )
            }
        }

    }

}
