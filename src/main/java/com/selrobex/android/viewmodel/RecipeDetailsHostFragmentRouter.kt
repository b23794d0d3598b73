/*
 * Turns navigation events from RecipeDetailsHostFragmentAction into fragment and activity calls:
 * opening a screen for a result, opening the premium topic, returning a result, finishing and
 * opening the foods screen, or showing a dialog. All of its work happens in init, which subscribes
 * to the given LiveData with the fragment as lifecycle owner. Constructing the router is therefore
 * enough to start routing, and delivery follows the fragment's lifecycle. A new Intent is built
 * for every event, carrying only the extras that event supplies.
 */
package com.selrobex.android.viewmodel

import android.content.Intent
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.selrobex.android.cores.core_entity.enums.ChosenTopic
import com.selrobex.android.ui.fragments.CreateRecipeFragment
import com.selrobex.android.ui.fragments.RecipeDetailsHostFragment

internal class RecipeDetailsHostFragmentRouter constructor(
    val fragment: RecipeDetailsHostFragment,
    action: LiveData<RecipeDetailsHostFragmentAction.Event>
) {
    init {
        action.observe(
            fragment,
            Observer<RecipeDetailsHostFragmentAction.Event> { event ->
                when (event) {
                    is RecipeDetailsHostFragmentAction.Event.OpenForResult -> {
                        // The code 1011 is passed both as the page_request_code extra and as the
                        // request code of showScreenForResult.
                        val intent = Intent()
                        intent.putExtra("came_from", event.cameFrom)
                        intent.putExtra(
                            "page_request_code",
                            1011
                        )
                        fragment.showScreenForResult(
                            intent,
                            1011
                        )
                    }
                    // The premium topic is opened with sub_topic 1 and a flag marking that it
                    // comes from the invalid-subscription dialog.
                    RecipeDetailsHostFragmentAction.Event.OpenPremium -> {
                        fragment.openTopic(
                            Intent()
                                .putExtra("topic", ChosenTopic.PREMIUM)
                                .putExtra("sub_topic", 1)
                                .putExtra("is_from_invalid_subs_dialog", true)
                        )
                    }
                    is RecipeDetailsHostFragmentAction.Event.ReturnWithResult -> {
                        val intent = Intent()
                        intent.putExtra("came_from", event.cameFrom)
                        fragment.finishWithResult(intent)
                    }
                    is RecipeDetailsHostFragmentAction.Event.FinishWithFoods -> {
                        // The current activity is asked to finish before the foods screen is
                        // opened; if the fragment has no activity, the finish is skipped but the
                        // intent is still built and sent.
                        fragment.activity?.finish()
                        val intent = Intent()
                        intent.putExtra(
                            "foods_meal_type_local_id",
                            event.mealTypeLocalId
                        )
                        intent.putExtra(
                            "came_from",
                            event.cameFrom
                        )
                        intent.putExtra(
                            CreateRecipeFragment.SCHEDULED_INGREDIENTS,
                            event.createRecipeValue
                        )
                        intent.putExtra(
                            RecipeDetailsHostFragmentViewModel.resultExtraKey,
                            event.secondaryValue
                        )
                        fragment.openFoodsScreen(intent)
                    }
                    RecipeDetailsHostFragmentAction.Event.ShowDialog -> {
                        // The dialog is shown only when the fragment allows it and a baseActivity
                        // is present; otherwise the event is dropped.
                        if (fragment.canShowDialog()) {
                            fragment.baseActivity?.showDialog(fragment)
                        }
                    }
                }
            })
    }
}
