/*
 * Observes the Action stream with the fragment as lifecycle owner and turns each action into a
 * fragment call, a keyboard hide, an intent or a dialog. The meal date and meal type dialogs are
 * bound to the given TextViews and report choices back to the fragment or the presenter.
 * Observation starts in the constructor, so building the router is all it takes to begin receiving
 * actions.
 */
package com.selrobex.android.ui.saved_meal_eat_tab.routing

import android.content.Intent
import android.widget.TextView
import androidx.lifecycle.LiveData
import com.selrobex.android.cores.core_common_utils.utils.IMealType
import com.selrobex.android.cores.core_utils.UIUtils
import com.selrobex.android.dialogs.DatePickerDialogFragment
import com.selrobex.android.dialogs.InvalidSubscriptionDialog
import com.selrobex.android.dialogs.MealTypeChooseDialog
import com.selrobex.android.ui.saved_meal_eat_tab.SavedMealEatTabFragment
import com.selrobex.android.ui.saved_meal_eat_tab.routing.SavedMealEatTabActions.Action
import com.selrobex.android.ui.saved_meal_eat_tab.ui.SavedMealEatTabPresenter

internal class SavedMealEatTabRouter(
    val fragment: SavedMealEatTabFragment,
    action: LiveData<Action>,
    private val mealDateHandlerView: TextView,
    private val mealTypeHandlerView: TextView,
    private val reactor: SavedMealEatTabPresenter
) {
    init {
        // Observing with the fragment, not its view lifecycle, means updates arrive only while the
        // fragment is started and the observer is removed when it is destroyed.
        action.observe(fragment, ::handleAction)
    }

    private fun handleAction(action: Action) {
        when (action) {
            Action.GoBack -> fragment.goBack()
            is Action.ShowMealDateChooseDialog -> showMealDateChooseDialog(action.dialogTag)
            is Action.ShowMealTypeChooseDialog -> showMealTypeChooseDialog(action.dialogTag)
            is Action.HideVirtualKeyboard -> fragment.activity?.let {
                // Runs only while the fragment is attached to an activity; otherwise the action is
                // dropped.
                UIUtils.hideSoftKeyboard(it)
            }
            is Action.GoFoodJournal -> Intent().apply {
                // Passes the meal type's localOrdinal, which is null when no meal type is set.
                putExtra("foods_meal_type_local_id", action.mealType?.localOrdinal)
                // The opt-in flag is added only when true, so otherwise receivers find it absent
                // rather than false.
                if (action.shouldShowRemindersOptIn)
                    putExtra(
                        "should_launch_reminders_opt_in",
                        true
                    )
            }.let(fragment::goToFoodJournal)
            // Shown on the parent fragment manager; the positive action forwards to the fragment's
            // premium intercept callback.
            Action.ShowInvalidSubscriptionDialog -> InvalidSubscriptionDialog.show(
                fragment.parentFragmentManager,
                fragment.premiumInterceptCallback::onPositiveActionClicked
            )
            is Action.HandleRemoteOpResult -> fragment.handleRemoteOpResult(action.result)
        }
    }

    private fun showMealTypeChooseDialog(dialogTag: String) {
        MealTypeChooseDialog().apply {
            parentTag = fragment.tag
            // Preselects the current meal type only when both the entry provider and its meal type
            // exist.
            fragment.journalEntryProvider?.getMealType()?.let { setSelectedMealType(it) }
            setMealTypeView(mealTypeHandlerView)
            // Only items that are IMealType are offered as choices; any other items are dropped.
            fragment.journalEntryProvider?.getItems()?.let { setAvailableMealTypes(it.filterIsInstance<IMealType>()) }
            setMealTypeChangedListener(object : MealTypeChooseDialog.MealTypeChangedListener {
                override fun onMealTypeChanged(mealType: IMealType?) {
                    // The presenter hears every change, including null, while the meal itself is
                    // updated only for a non-null type.
                    reactor.setMealType(mealType)
                    if (mealType != null) fragment.journalEntryProvider?.getMeal()?.setMealType(mealType)
                }
            })
            // Shown on the activity's fragment manager under dialogTag; without an activity
            // nothing is shown.
            fragment.activity?.supportFragmentManager?.let {
                show(it, dialogTag)
            }
        }
    }

    private fun showMealDateChooseDialog(dialogTag: String) {
        DatePickerDialogFragment().apply {
            setDateButton(mealDateHandlerView)
            parentTag = fragment.tag
            // The fragment itself receives the picked date as the date-set listener.
            setDateSetListener(fragment)
            fragment.activity?.supportFragmentManager?.let {
                show(it, dialogTag)
            }
        }
    }
}
