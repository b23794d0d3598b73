/*
 * Contract between code that asks for navigation and a screen that performs it. Implementations
 * publish NavigationEvents on events, and the default implementation maps each method to exactly
 * one event subtype with the same arguments.
 */
package com.selrobex.android.viewmodel

import androidx.lifecycle.LiveData
import com.selrobex.android.cores.core_entity.domain.Recipe
import com.selrobex.android.ui.fragments.CreateRecipeFragment
import com.selrobex.android.ui.fragments.NewPremiumInterceptFragment

interface RecipeNavigator {
    val events: LiveData<NavigationEvent>

    /**
     * Sealed so that receivers can match exhaustively; the objects mark requests without data, and
     * the data classes hold the arguments of their matching method.
     */
    sealed interface NavigationEvent {
        data class GoNewRegisterSplashForResult(
            val cameFrom: NewPremiumInterceptFragment.CameFromSource
        ) : NavigationEvent

        data object GoContactUsForm : NavigationEvent

        data class GoNewPremiumIntercept(
            val cameFrom: NewPremiumInterceptFragment.CameFromSource
        ) : NavigationEvent

        // Every field except cameFrom is nullable, and a null is kept as-is when the event is
        // built.
        data class GoCreateRecipe(
            val mealTypeLocalId: Int?,
            val cameFrom: CreateRecipeFragment.CameFromSource,
            val recipe: Recipe?,
            val cameFromPageIndex: Int?
        ) : NavigationEvent

        data object RefreshTitleContainer : NavigationEvent
    }

    fun showNewPremiumIntercept(cameFrom: NewPremiumInterceptFragment.CameFromSource)

    fun showContactUsForm()

    fun showRegisterSplashForResult(cameFrom: NewPremiumInterceptFragment.CameFromSource)

    fun showCreateRecipe(
        mealTypeLocalId: Int?,
        cameFrom: CreateRecipeFragment.CameFromSource,
        recipe: Recipe?,
        cameFromPageIndex: Int?
    )

    fun refreshTitleContainer()
}
