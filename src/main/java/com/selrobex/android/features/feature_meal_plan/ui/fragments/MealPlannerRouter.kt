/*
 * Turns one-shot meal planner events, delivered through LiveData, into list updates, dialogs,
 * activity results and screen launches. Observation starts as soon as the router is built, with
 * the fragment as lifecycle owner, so events are handled only while that lifecycle is active. List
 * and layout events are passed straight to the list controller. Navigation events either finish
 * the host activity with a result Intent or launch another screen through the fragment. The
 * save-changes dialog reports its outcome back to the fragment's view model, which may publish
 * further events here.
 */
package com.selrobex.android.features.feature_meal_plan.ui.fragments

import android.app.Activity
import android.content.Intent
import androidx.lifecycle.LiveData
import com.selrobex.android.cores.core_entity.model.MealPlan
import com.selrobex.android.dialogs.ErrorDialogHelper
import com.selrobex.android.dialogs.InvalidSubscriptionDialog
import com.selrobex.android.dialogs.WhatNextDialog
import com.selrobex.android.features.feature_meal_plan.dialogs.DeleteMealPlanDialog
import com.selrobex.android.features.feature_meal_plan.dialogs.SaveChangesDialog
import com.selrobex.android.navigators.navigator_impl.GlobalNavigatorKey
import com.selrobex.android.features.feature_meal_plan.ui.MealPlannerCalendarSubTotalRowItem

/**
 * Holds no state of its own beyond these references; every change goes through the fragment, its
 * view model or the list controller.
 */
internal class MealPlannerRouter(
    private val fragment: MealPlannerFragment,
    action: LiveData<MealPlannerEvents.MealPlannerEvent>,
    private val mealPlannerListHelper: MealPlannerListsController
) {

    init {
        // Each construction adds a new observer, so the router must be created once per fragment,
        // or every event would be handled once per instance.
        action.observe(fragment, ::handleAction)
    }

    /**
     * This when is an expression with no else branch, so it must cover every event type; adding an
     * event type fails to compile until a branch is added here.
     */
    private fun handleAction(action: MealPlannerEvents.MealPlannerEvent) = when (action) {
        is MealPlannerEvents.MealPlannerEvent.RefreshListAdapter -> {
            // List changes are delegated to the controller; the router keeps no copy of the list.
            mealPlannerListHelper.updateMealSlot(action.mealPlan, action.mealType, action.dayOfWeek)
        }
        is MealPlannerEvents.MealPlannerEvent.NutritionUpdatedRefreshRows -> {
            mealPlannerListHelper.refreshForJournalColumn(action.journalColumn, action.mealPlan)
        }
        is MealPlannerEvents.MealPlannerEvent.AdjustCalendarRowHeight -> {
            // The three layout values are passed through unchanged; the router computes no sizes
            // itself.
            mealPlannerListHelper.updateCalendarSelection(
                action.targetRowHeight,
                action.isShowHideTextVisible,
                action.emptyNutritionBodyHeight
            )
        }
        MealPlannerEvents.MealPlannerEvent.SaveMealPlan -> {
            // Published after the changes are discarded: the plan is loaded again.
            fragment.viewModel.reloadData()
        }
        // The dialog's answer does not return here directly; it goes to the view model, which then
        // publishes whichever event follows.
        MealPlannerEvents.MealPlannerEvent.ShowMealPlanPicker -> {
            showSaveChangesDialog()
        }
        is MealPlannerEvents.MealPlannerEvent.FinishActivityAfterSaveMeal -> {
            // The result tells the calling screen to reload its index page and whether the saved
            // plan is new.
            val returnIntent = Intent()
                .putExtra("should_reload_index_page", true)
                .putExtra("is_new_meal_plan", action.isNewMealPlan)
            fragment.requireActivity().run {
                setResult(Activity.RESULT_OK, returnIntent)
                finish()
            }
            Unit
        }
        is MealPlannerEvents.MealPlannerEvent.GoMealPlanScheduleForResult -> {
            // Carries everything the scheduling screen needs about the plan being created: its
            // local id, overview data, taken and selected durations and name, and a flag marking
            // the launch as coming from plan creation.
            val intent = Intent()
                .putExtra(
                    "should_reload_index_page",
                    true
                )
                .putExtra(
                    "meal_plan_meal_plan_local_id",
                    action.localId
                )
                .putExtra(
                    "is_new_meal_plan",
                    action.isNewMealPlan
                )
                .putExtra(
                    "meal_plan_meal_plan_overview",
                    action.mealPlanOverview
                )
                .putParcelableArrayListExtra(
                    "meal_plan_meal_plan_overview_list",
                    action.mealPlanOverviewList
                )
                .putParcelableArrayListExtra(
                    "meal_plan_meal_plan_taken_duration",
                    action.meanPlanTakenDuration
                )
                .putExtra(
                    "meal_plan_meal_plan_selected_duration",
                    action.mealPlanSelectedDuration
                )
                .putExtra(
                    "meal_plan_meal_plan_name",
                    action.mealPlanName
                )
                .putExtra(
                    "meal_plan_is_from_meal_plan_create",
                    true
                )

            // Passes 1009 as the request code, which identifies this launch when a result is
            // delivered back to the fragment.
            fragment.launchScreenForResult(GlobalNavigatorKey.MealPlanSchedule, intent, 1009)
        }
        MealPlannerEvents.MealPlannerEvent.OpenMealPlanSettings,
        MealPlannerEvents.MealPlannerEvent.ShowPremiumUpsell -> {
            // The dialog's positive action is forwarded to the fragment's premium intercept
            // callback.
            InvalidSubscriptionDialog.show(
                fragment.parentFragmentManager,
                fragment.premiumInterceptCallback::onPositiveActionClicked
            )
        }
        MealPlannerEvents.MealPlannerEvent.ShowMealPlanSavingError -> {
            // The fragment's tag can be null if it was added without one; it is passed as is.
            ErrorDialogHelper.showTypedDialog(
                fragment.requireContext(),
                fragment.parentFragmentManager,
                fragment.tag,
                ErrorDialogHelper.ErrorDialogType.Unexpected
            )
        }
        MealPlannerEvents.MealPlannerEvent.RefreshMealPlans -> {
            // Same reload as after discarded changes, so the plan shown is whatever the view model
            // loads again.
            fragment.viewModel.reloadData()
        }
        MealPlannerEvents.MealPlannerEvent.CloseMealPlanner -> {
            fragment.activity?.finish()
            // The explicit Unit makes the branch yield Unit rather than Unit? when the fragment
            // has no activity and the finish call is skipped.
            Unit
        }
        is MealPlannerEvents.MealPlannerEvent.GoSpotSurveyMealPlanner -> {
            // Launched with the Intent the event carries, and no result is requested.
            fragment.launchScreen(GlobalNavigatorKey.SpotSurveyMealPlanner, action.intent)
        }
        is MealPlannerEvents.MealPlannerEvent.GoSpotSurveyHeroNutrient -> {
            fragment.launchScreen(GlobalNavigatorKey.SpotSurveyHeroNutrient, action.intent)
        }
        is MealPlannerEvents.MealPlannerEvent.MealPlanUpdateForAvo -> {
            // The three plan values are forwarded unchanged to the fragment, which does the work.
            fragment.mealPlanUpdateForAvo(action.mealPlanId, action.mealPlanCalorieBand, action.mealPlanCatalogueId)
        }
        is MealPlannerEvents.MealPlannerEvent.PageViewMealPlannerForAvo -> {
            fragment.pageViewMealPlannerForAvo(action.mealPlanId, action.mealPlanCalorieBand, action.mealPlanCatalogueId)
        }
        MealPlannerEvents.MealPlannerEvent.ShowCalendar -> {
            // Requests a scroll to position 0, the top of the list, carried out once the list is
            // ready.
            mealPlannerListHelper.scrollWhenReady(0)
        }
        // These events need no action in this router and are accepted without effect.
        MealPlannerEvents.MealPlannerEvent.SurveyPrompt,
        MealPlannerEvents.MealPlannerEvent.OpenShoppingList,
        MealPlannerEvents.MealPlannerEvent.OpenRecipes,
        MealPlannerEvents.MealPlannerEvent.ShowMealPlanOverview -> Unit
    }

    private fun showDeleteDialog() {
        DeleteMealPlanDialog().also { dialog ->
            dialog.setOnConfirmListener {
                fragment.onDelete()
            }
            dialog.setOnCancelListener {
                fragment.activity?.finish()
            }
            dialog.show(fragment.parentFragmentManager, "DeleteMealPlannerDialog")
        }
    }

    /**
     * Opened by the plan picker event; confirming saves with the sync info of the plan stored in
     * the fragment arguments, and cancelling calls the view model's negative-click handler.
     */
    private fun showSaveChangesDialog() {
        SaveChangesDialog().also { dialog ->
            dialog.setOnConfirmListener {
                // This is null when there are no arguments or no stored plan, and the save then
                // receives null.
                val mealPlanSyncInfo =
                    fragment.arguments?.getParcelable<MealPlan>("meal_plan_meal_plan")?.getSyncInfo()
                fragment.viewModel.onDialogPositiveClick(mealPlanSyncInfo)
            }
            dialog.setOnCancelListener {
                fragment.viewModel.onShowSaveChangesDialogWithSchedulingFollowupNegativeClick()
            }
            // The tag lets the fragment manager identify this dialog among others it holds.
            dialog.show(fragment.parentFragmentManager, "SaveChangesMealPlannerDialog")
        }
    }

    private fun showExitSaveDialog() {
        SaveChangesDialog().also { dialog ->
            dialog.setOnConfirmListener {
                val mealPlanSyncInfo =
                    fragment.arguments?.getParcelable<MealPlan>("meal_plan_meal_plan")?.getSyncInfo()
                fragment.viewModel.onDialogPositiveClick(mealPlanSyncInfo)
            }
            dialog.setOnCancelListener {
                if (fragment.viewModel.mealPlan.allDaysPopulated() == false) {
                    fragment.arguments?.putParcelable(
                        "meal_plan_meal_plan",
                        fragment.viewModel.mealPlan
                    )
                }
                fragment.viewModel.discardChanges()
            }
            dialog.show(fragment.parentFragmentManager, "SaveChangesMealPlannerDialog")
        }
    }

    private fun showWhatNextDialog() {
        WhatNextDialog().also { dialog ->
            dialog.setOnConfirmListener {
                val list = mealPlannerListHelper.getCurrentItems()
                // The calendar subtotal row is found by its type. The 0 fallback applies
                // only when the helper returns no list.
                val calendarRowIndex = list
                    ?.indexOfFirst { it is MealPlannerCalendarSubTotalRowItem }
                    ?: 0
                mealPlannerListHelper.scrollWhenReady(calendarRowIndex)
            }
            dialog.show(fragment.parentFragmentManager, "WhatNextMealPlannerDialog")
        }
    }
}
