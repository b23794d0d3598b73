/*
 * Turns each navigation request into a NavigationEvent and publishes it on one shared LiveData
 * stream, which a screen observes and acts on. Every method only assigns events.value, and
 * LiveData requires that assignment to happen on the main thread, so callers must be on it. The
 * stream is built as a SingleLiveEvent.
 */
package com.selrobex.android.viewmodel

import androidx.lifecycle.MutableLiveData
import com.selrobex.android.cores.core_entity.domain.Recipe
import com.selrobex.android.ui.fragments.CreateRecipeFragment
import com.selrobex.android.ui.fragments.NewPremiumInterceptFragment
import com.selrobex.android.util.SingleLiveEvent

class DefaultRecipeNavigator : RecipeNavigator {
    /**
     * Typed as MutableLiveData, which narrows the interface's read-only LiveData, so this class
     * can write events while observers of the interface only read them.
     */
    override val events: MutableLiveData<RecipeNavigator.NavigationEvent> =
        SingleLiveEvent<RecipeNavigator.NavigationEvent>()

    override fun showNewPremiumIntercept(cameFrom: NewPremiumInterceptFragment.CameFromSource) {
        events.value = RecipeNavigator.NavigationEvent.GoNewPremiumIntercept(cameFrom)
    }

    override fun showContactUsForm() {
        events.value = RecipeNavigator.NavigationEvent.GoContactUsForm
    }

    override fun showRegisterSplashForResult(cameFrom: NewPremiumInterceptFragment.CameFromSource) {
        events.value = RecipeNavigator.NavigationEvent.GoNewRegisterSplashForResult(cameFrom)
    }

    override fun showCreateRecipe(
        mealTypeLocalId: Int?,
        cameFrom: CreateRecipeFragment.CameFromSource,
        recipe: Recipe?,
        cameFromPageIndex: Int?
    ) {
        // All four arguments, nulls included, are wrapped unchanged, so the receiving screen
        // decides what a missing meal type, recipe or page index means.
        events.value =
            RecipeNavigator.NavigationEvent.GoCreateRecipe(mealTypeLocalId, cameFrom, recipe, cameFromPageIndex)
    }

    override fun refreshTitleContainer() {
        events.value = RecipeNavigator.NavigationEvent.RefreshTitleContainer
    }
}
