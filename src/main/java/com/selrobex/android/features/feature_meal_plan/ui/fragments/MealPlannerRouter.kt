package com.selrobex.android.features.feature_meal_plan.ui.fragments

import android.app.Activity
import android.content.Intent
import androidx.lifecycle.LiveData
import com.selrobex.android.ActivityProvider
import com.selrobex.android.cores.core_common_utils.utils.emitInitial
import com.selrobex.android.cores.core_entity.model.MealPlan
import com.selrobex.android.dialogs.ErrorDialogHelper
import com.selrobex.android.dialogs.InvalidSubscriptionDialog
import com.selrobex.android.dialogs.WhatNextDialog
import com.selrobex.android.features.feature_meal_plan.dialogs.DeleteMealPlanDialog
import com.selrobex.android.features.feature_meal_plan.dialogs.SaveChangesDialog
import com.selrobex.android.features.feature_meal_plan.ui.MealPlannerCalendarSubTotalRowItem

/**
 * Turns each MealPlannerEvent from the view model into a list update, dialog, navigation or
 * activity result on the given fragment.
 */
internal class MealPlannerRouter(
    private val fragment: MealPlannerFragment,
    action: LiveData<MealPlannerViewModel.MealPlannerEvent>,
    private val mealPlannerListHelper: MealPlannerListHelper
) {

    init {
        // Observing with the fragment as lifecycle owner delivers events only while it is active
        // and drops the observer when it is destroyed.
        action.observe(fragment, ::handleAction)
        emitInitial(Unit)
    }

    /**
     * The expression body makes this an exhaustive `when`, so every event type must have a branch.
     */
    private fun handleAction(action: MealPlannerViewModel.MealPlannerEvent) = when (action) {
        is MealPlannerViewModel.MealPlannerEvent.AddItemsAction -> {
            mealPlannerListHelper.addItems(action.mealType, action.dayIndex, action.items)
        }
        MealPlannerViewModel.MealPlannerEvent.ResetListAction -> {
            mealPlannerListHelper.clearList()
        }
        MealPlannerViewModel.MealPlannerEvent.ShowExitDialogAction -> {
            showExitSaveDialog()
        }
        is MealPlannerViewModel.MealPlannerEvent.ReturnResultAction -> {
            // The caller reads these extras from the OK result; the reload flag is always true
            // here.
            val returnIntent = Intent()
                .putExtra("should_reload_index_page", true)
                .putExtra("is_new_meal_plan", action.isNewMealPlan)
            fragment.requireActivity().run {
                setResult(Activity.RESULT_OK, returnIntent)
                finish()
            }
            Unit
        }
        is MealPlannerViewModel.MealPlannerEvent.OpenMealPlanCreateAction -> {
            val intent = Intent()
                .putExtra(
                    "should_reload_index_page",
                    true
                )
                .putExtra(
                    "meal_plan_meal_plan_local_id",
                    action.mealPlanLocalId
                )
                .putExtra(
                    "is_new_meal_plan",
                    action.isNewMealPlan
                )
                .putExtra(
                    "meal_plan_meal_plan_overview",
                    action.overview
                )
                .putParcelableArrayListExtra(
                    "meal_plan_meal_plan_overview_list",
                    action.overviewList
                )
                .putParcelableArrayListExtra(
                    "meal_plan_meal_plan_taken_duration",
                    action.takenDurations
                )
                .putExtra(
                    "meal_plan_meal_plan_selected_duration",
                    action.selectedDuration
                )
                .putExtra(
                    "meal_plan_meal_plan_name",
                    action.name
                )
                .putExtra(
                    "meal_plan_is_from_meal_plan_create",
                    true
                )

            // Request code 1009 identifies this launch when its result comes back to the fragment.
            fragment.launchForResult(intent, 1009)
        }
        MealPlannerViewModel.MealPlannerEvent.ShowInvalidSubscriptionAction -> {
            InvalidSubscriptionDialog.show(
                fragment.parentFragmentManager,
                fragment.confirmationDialog::onPositiveActionClicked
            )
        }
        MealPlannerViewModel.MealPlannerEvent.ShowErrorAction -> {
            ErrorDialogHelper.showErrorDialog(
                fragment.requireContext(),
                fragment.parentFragmentManager,
                fragment.errorTag,
                ErrorDialogHelper.ErrorDialogType.Unexpected
            )
        }
        MealPlannerViewModel.MealPlannerEvent.ReloadAction -> {
            fragment.reload()
        }
        MealPlannerViewModel.MealPlannerEvent.ShowWhatNextAction -> {
            showWhatNextDialog()
        }
        MealPlannerViewModel.MealPlannerEvent.ShowSaveChangesAction -> {
            showSaveChangesDialog()
        }
        is MealPlannerViewModel.MealPlannerEvent.UpdateMealAction -> {
            mealPlannerListHelper.updateMeal(action.mealType, action.dayIndex, action.meal)
        }
        is MealPlannerViewModel.MealPlannerEvent.ChangeListAction -> {
            mealPlannerListHelper.changeList(action.dayIndex, action.mealType)
        }
        is MealPlannerViewModel.MealPlannerEvent.ShowDayDetailsAction -> {
            fragment.showDayDetails(action.dayIndex)
        }
        is MealPlannerViewModel.MealPlannerEvent.ShowMealDetailsAction -> {
            fragment.showMealDetails(action.meal)
        }
        is MealPlannerViewModel.MealPlannerEvent.ShowDeleteDialogAction -> {
            showDeleteDialog()
        }
        is MealPlannerViewModel.MealPlannerEvent.RefreshCalendarAction -> {
            fragment.refreshCalendar()
        }
        is MealPlannerViewModel.MealPlannerEvent.FinishAction -> {
            fragment.activity?.finish()
        }
        is MealPlannerViewModel.MealPlannerEvent.ClearAndRefreshAction -> {
            // The list is emptied before it is refreshed, and the fragment UI is reset only after
            // both steps.
            mealPlannerListHelper.clearList()
            mealPlannerListHelper.refreshList()
            fragment.resetUi()
        }
        is MealPlannerViewModel.MealPlannerEvent.ShowAddMealAction -> {
            fragment.showAddMeal(action.dayIndex, action.meal, action.mealType)
        }
        is MealPlannerViewModel.MealPlannerEvent.ShowRemoveMealAction -> {
            fragment.showRemoveMealDialog(action.dayIndex, action.meal, action.mealType)
        }
    }

    private fun showDeleteDialog() {
        DeleteMealPlanDialog().also { dialog ->
            dialog.setOnConfirmListener {
                fragment.deleteMealPlan()
            }
            dialog.setOnCancelListener {
                // Cancelling the delete closes the whole activity, not just the dialog.
                fragment.activity?.finish()
            }
            dialog.show(fragment.requireFragmentManager(), "DeleteMealPlannerDialog")
        }
    }

    private fun showSaveChangesDialog() {
        SaveChangesDialog().also { dialog ->
            dialog.setOnConfirmListener {
                // This is null when there are no arguments or no stored plan, and saveMealPlan
                // then receives null.
                val mealPlanSyncInfo =
                    fragment.arguments?.getParcelable<MealPlan>("meal_plan_meal_plan")?.syncInfo
                fragment.viewModel.saveMealPlan(mealPlanSyncInfo)
            }
            dialog.setOnCancelListener {
                fragment.activity?.finish()
            }
            dialog.show(fragment.requireFragmentManager(), "SaveChangesMealPlannerDialog")
        }
    }

    private fun showExitSaveDialog() {
        SaveChangesDialog().also { dialog ->
            dialog.setOnConfirmListener {
                val mealPlanSyncInfo =
                    fragment.arguments?.getParcelable<MealPlan>("meal_plan_meal_plan")?.syncInfo
                fragment.viewModel.saveMealPlan(mealPlanSyncInfo)
            }
            dialog.setOnCancelListener {
                // The `== false` check skips the write when there is no plan. An incomplete plan
                // is written back into the arguments before the changes are discarded, so later
                // reads of that key see it.
                if (fragment.viewModel.getMealPlan()?.allDaysPopulated() == false) {
                    fragment.arguments?.putParcelable(
                        "meal_plan_meal_plan",
                        fragment.viewModel.getMealPlan()
                    )
                }
                // This runs on every cancel, whether or not the plan was stored above.
                fragment.viewModel.discardChanges()
            }
            dialog.show(fragment.requireFragmentManager(), "SaveChangesMealPlannerDialog")
        }
    }

    private fun showWhatNextDialog() {
        // The selected plan id is recorded before the dialog appears, so it is set even if the
        // user never confirms.
        ActivityProvider.AppSession.instance.setSelectedMealPlanId(
            fragment.viewModel.getCurrentMealPlan().mealPlanId
        )

        WhatNextDialog().also { dialog ->
            dialog.setOnConfirmListener {
                val list = mealPlannerListHelper.getItems()
                // The calendar subtotal row is found by its index of -2. The 0 fallback applies
                // only when the helper returns no list.
                val calendarRowIndex = list
                    ?.indexOfFirst { it is MealPlannerCalendarSubTotalRowItem && it.index == -2 }
                    ?: 0
                mealPlannerListHelper.scrollTo(calendarRowIndex)
            }
            dialog.show(fragment.requireFragmentManager(), "WhatNextMealPlannerDialog")
        }
    }
}
