package com.selrobex.android.features.feature_my_premium.routing

import androidx.lifecycle.MutableLiveData
import com.selrobex.android.cores.core_common_utils.utils.IMealType
import com.selrobex.android.ui.fragments.NewPremiumInterceptFragment
import com.selrobex.android.util.SingleLiveEvent

/**
 * Keeps no state besides the action stream. Every method only wraps its arguments in the matching
 * PremiumHomeAction and hands it to state.
 */
class PremiumHomeViewModel : PremiumHomeActions {

    override fun showMealTypeDialog(
        availableMealTypes: List<IMealType>
    ) {
        state.p(
            PremiumHomeActions.PremiumHomeAction.ShowMealTypeDialog(
                availableMealTypes
            )
        )
    }

    override fun goToPremiumHomeAnalytics() {
        state.p(
            PremiumHomeActions.PremiumHomeAction.GoToPremiumHomeAnalytics
        )
    }

    override fun goToMealHeadings() {
        state.p(
            PremiumHomeActions.PremiumHomeAction.GoToMealHeadings
        )
    }

    override fun goToMealHeadingsForResult() {
        state.p(
            PremiumHomeActions.PremiumHomeAction.GoToMealHeadingsForResult
        )
    }

    override fun goToPremiumIntercept(source: NewPremiumInterceptFragment.CameFromSource) {
        state.p(
            PremiumHomeActions.PremiumHomeAction.GoToPremiumIntercept(source)
        )
    }

    override fun goToSubscriptionPage() {
        state.p(
            PremiumHomeActions.PremiumHomeAction.GoToSubscriptionPage
        )
    }

    override fun goToCreateYourOwnMealPlan() {
        state.p(
            PremiumHomeActions.PremiumHomeAction.GoToCreateYourOwnMealPlan
        )
    }

    override fun goToDietitianMealPlan() {
        state.p(
            PremiumHomeActions.PremiumHomeAction.GoToDietitianMealPlan
        )
    }

    override fun goToWaterTrackerSubscriptionPage() {
        state.p(
            PremiumHomeActions.PremiumHomeAction.GoToWaterTrackerSubscriptionPage
        )
    }

    override fun goToMyJournal(currentUserId: String) {
        state.p(
            PremiumHomeActions.PremiumHomeAction.GoToMyJournal(currentUserId)
        )
    }

    override fun showCyteRen() {
        state.p(
            PremiumHomeActions.PremiumHomeAction.ShowCyteRen
        )
    }

    /**
     * The arguments reach the router unchanged and end up as intent extras there.
     */
    override fun goSmartFoodScan(
        mealType: IMealType,
        imageOriginalUploadPixelWidth: Int,
        imageOriginalUploadJpgQualityPercentage: Int,
        isGuest: Boolean
    ) {
        state.p(
            PremiumHomeActions.PremiumHomeAction.GoSmartFoodScan(
                mealType,
                imageOriginalUploadPixelWidth,
                imageOriginalUploadJpgQualityPercentage,
                isGuest
            )
        )
    }

    /**
     * Declared last but still initialized during construction, before any method can run, so no
     * call ever sees it unset. The override narrows the interface's LiveData to a mutable type,
     * which only this class uses.
     */
    override val state: MutableLiveData<PremiumHomeActions.PremiumHomeAction> = SingleLiveEvent()
}
