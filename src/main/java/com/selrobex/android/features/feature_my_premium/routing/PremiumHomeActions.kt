/*
 * Defines the navigation contract for the premium home screen. Each command method has a matching
 * case in the sealed PremiumHomeAction type, and the state LiveData carries those cases to whoever
 * observes them. PremiumHomeViewModel implements the methods by publishing actions, and
 * PremiumHomeRouter observes the stream and performs the matching navigation.
 */
package com.selrobex.android.features.feature_my_premium.routing

import androidx.lifecycle.LiveData
import com.selrobex.android.cores.core_common_utils.utils.IMealType
import com.selrobex.android.ui.fragments.NewPremiumInterceptFragment

interface PremiumHomeActions {
    fun goSmartFoodScan(
        mealType: IMealType,
        imageOriginalUploadPixelWidth: Int,
        imageOriginalUploadJpgQualityPercentage: Int,
        isGuest: Boolean
    )

    fun showMealTypeDialog(
        availableMealTypes: List<IMealType>
    )

    fun goToPremiumHomeAnalytics()

    fun goToMealHeadings()

    fun goToMealHeadingsForResult()

    fun goToPremiumIntercept(source: NewPremiumInterceptFragment.CameFromSource)

    fun goToSubscriptionPage()

    fun goToCreateYourOwnMealPlan()

    fun goToDietitianMealPlan()

    fun goToWaterTrackerSubscriptionPage()

    fun goToMyJournal(currentUserId: String)

    fun showNotificationCentre()

    /**
     * Sealed, so a `when` over these cases can be checked for completeness. Parameterless commands
     * are singleton objects, and commands that take arguments are data classes holding exactly the
     * method's parameters.
     */
    sealed interface PremiumHomeAction {
        object GoToPremiumHomeAnalytics : PremiumHomeAction
        object GoToMealHeadings : PremiumHomeAction
        object GoToMealHeadingsForResult : PremiumHomeAction
        object GoToSubscriptionPage : PremiumHomeAction
        object GoToCreateYourOwnMealPlan : PremiumHomeAction
        object GoToWaterTrackerSubscriptionPage : PremiumHomeAction
        object GoToDietitianMealPlan : PremiumHomeAction
        data class GoToMyJournal(val currentUserId: String) : PremiumHomeAction
        data class GoToPremiumIntercept(val cameFromSource: NewPremiumInterceptFragment.CameFromSource) :
            PremiumHomeAction

        data class GoSmartFoodScan(
            val mealType: IMealType,
            val imageOriginalUploadPixelWidth: Int,
            val imageOriginalUploadJpgQualityPercentage: Int,
            val isGuest: Boolean
        ) : PremiumHomeAction

        data class ShowMealTypeDialog(
            val availableMealTypes: List<IMealType>
        ) : PremiumHomeAction

        object ShowNotificationCentre : PremiumHomeAction
    }

    /**
     * Read-only view of the action stream. Implementations may expose a mutable subtype so they
     * can publish, while observers only see LiveData.
     */
    val state: LiveData<PremiumHomeAction>

}
