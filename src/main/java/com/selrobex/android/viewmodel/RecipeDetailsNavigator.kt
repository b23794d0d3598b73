/*
 * Observes a stream of NavigationEvents and turns each one into a concrete step on the host
 * fragment: an Intent with extras passed to a fragment method, or a title refresh on the host
 * activity. Registration happens in init, so constructing the object is enough to start handling
 * events. The fragment is the lifecycle owner, so LiveData delivers events only while it is at
 * least started and removes the observer when it is destroyed.
 */
package com.selrobex.android.viewmodel

import android.content.Intent
import androidx.lifecycle.LiveData
import com.selrobex.android.cores.core_entity.enums.ChosenTopic
import com.selrobex.android.navigators.navigator_impl.GlobalNavigatorKey
import com.selrobex.android.ui.fragments.CreateRecipeFragment
import com.selrobex.android.ui.fragments.RecipeDetailsHostFragment

internal class RecipeDetailsNavigator(
    private val fragment: RecipeDetailsHostFragment,
    action: LiveData<RecipeNavigator.NavigationEvent>
) {
    init {
        action.observe(fragment) { event ->
            handleEvent(event)
        }
    }

    /**
     * The when covers every NavigationEvent subtype, so adding a subtype to the sealed interface
     * requires a new branch here.
     */
    private fun handleEvent(event: RecipeNavigator.NavigationEvent) {
        when (event) {
            is RecipeNavigator.NavigationEvent.GoNewRegisterSplashForResult -> {
                // 1011 is used both as the page request code extra and as the result request code
                val intent = Intent().apply {
                    putExtra("came_from", event.cameFrom)
                    putExtra("page_request_code", 1011)
                }
                fragment.launchScreenForResult(GlobalNavigatorKey.NewRegisterSplash, intent, 1011)
            }
            is RecipeNavigator.NavigationEvent.GoContactUsForm -> {
                // The extras are fixed because GoContactUsForm carries no data: every request
                // opens the form with the premium topic, the same sub-topic and the
                // invalid-subscription dialog flag set.
                val intent = Intent()
                    .putExtra("topic", ChosenTopic.PREMIUM)
                    .putExtra("sub_topic", 1)
                    .putExtra("is_from_invalid_subs_dialog", true)
                fragment.goToContactUsForm(intent)
            }
            is RecipeNavigator.NavigationEvent.GoNewPremiumIntercept -> {
                fragment.openPremiumIntercept(Intent().putExtra("came_from", event.cameFrom))
            }
            is RecipeNavigator.NavigationEvent.GoCreateRecipe -> {
                // The current activity is finished before the create-recipe screen is launched; if
                // the fragment has no activity, finishing is skipped but the launch below still
                // runs.
                fragment.activity?.finish()
                val intent = Intent().apply {
                    // The nullable values are stored as boxed extras, so a null id, recipe or page
                    // index is written as a null extra rather than left out.
                    putExtra("foods_meal_type_local_id", event.mealTypeLocalId)
                    putExtra("came_from", event.cameFrom)
                    putExtra(CreateRecipeFragment.recipeKey, event.recipe)
                    putExtra(
                        RecipeDetailsHostFragmentViewModel.cameFromPageIndexKey,
                        event.cameFromPageIndex
                    )
                }
                fragment.launchScreen(GlobalNavigatorKey.CreateRecipe, intent)
            }
            RecipeNavigator.NavigationEvent.RefreshTitleContainer -> {
                // The event can arrive while the fragment is not attached, and the title update
                // needs a host activity; if either is missing, nothing happens.
                if (fragment.isAdded) {
                    fragment.getHostActivity()?.updateTitleAndSubtitle(fragment)
                }
            }
        }
    }
}
