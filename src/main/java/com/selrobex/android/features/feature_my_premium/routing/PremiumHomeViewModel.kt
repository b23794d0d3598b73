/*
 * Implements PremiumHomeActions by turning every command call into a PremiumHomeAction value on a
 * single LiveData. Each override wraps its arguments, unchanged, into the matching action case and
 * publishes it with setValue. No navigation happens here: PremiumHomeRouter, which observes state,
 * carries the actions out. Despite its name, the class does not extend the AndroidX ViewModel.
 */
package com.selrobex.android.features.feature_my_premium.routing

import androidx.lifecycle.MutableLiveData
import com.selrobex.android.cores.core_common_utils.utils.IMealType
import com.selrobex.android.ui.fragments.NewPremiumInterceptFragment
import com.selrobex.android.util.SingleLiveEvent

class PremiumHomeViewModel : PremiumHomeActions {

    /**
     * Like every override here, this uses setValue rather than postValue, so callers must be on
     * the main thread. LiveData throws otherwise.
     */
    override fun showMealTypeDialog(
        availableMealTypes: List<IMealType>
    ) {
        state.setValue(
            PremiumHomeActions.PremiumHomeAction.ShowMealTypeDialog(
                availableMealTypes
            )
        )
    }

    override fun goToPremiumHomeAnalytics() {
        state.setValue(
            PremiumHomeActions.PremiumHomeAction.GoToPremiumHomeAnalytics
        )
    }

    override fun goToMealHeadings() {
        state.setValue(
            PremiumHomeActions.PremiumHomeAction.GoToMealHeadings
        )
    }

    override fun goToMealHeadingsForResult() {
        state.setValue(
            PremiumHomeActions.PremiumHomeAction.GoToMealHeadingsForResult
        )
    }

    override fun goToPremiumIntercept(source: NewPremiumInterceptFragment.CameFromSource) {
        state.setValue(
            PremiumHomeActions.PremiumHomeAction.GoToPremiumIntercept(source)
        )
    }

    override fun goToSubscriptionPage() {
        state.setValue(
            PremiumHomeActions.PremiumHomeAction.GoToSubscriptionPage
        )
    }

    override fun goToCreateYourOwnMealPlan() {
        state.setValue(
            PremiumHomeActions.PremiumHomeAction.GoToCreateYourOwnMealPlan
        )
    }

    override fun goToDietitianMealPlan() {
        state.setValue(
            PremiumHomeActions.PremiumHomeAction.GoToDietitianMealPlan
        )
    }

    override fun goToWaterTrackerSubscriptionPage() {
        state.setValue(
            PremiumHomeActions.PremiumHomeAction.GoToWaterTrackerSubscriptionPage
        )
    }

    override fun goToMyJournal(currentUserId: String) {
        state.setValue(
            PremiumHomeActions.PremiumHomeAction.GoToMyJournal(currentUserId)
        )
    }

    override fun showNotificationCentre() {
        state.setValue(
            PremiumHomeActions.PremiumHomeAction.ShowNotificationCentre
        )
    }

    override fun goSmartFoodScan(
        mealType: IMealType,
        imageOriginalUploadPixelWidth: Int,
        imageOriginalUploadJpgQualityPercentage: Int,
        isGuest: Boolean
    ) {
        state.setValue(
            PremiumHomeActions.PremiumHomeAction.GoSmartFoodScan(
                mealType,
                imageOriginalUploadPixelWidth,
                imageOriginalUploadJpgQualityPercentage,
                isGuest
            )
        )
    }

    /**
     * Declared as MutableLiveData so the overrides can call setValue, while the interface still
     * exposes it as plain LiveData. Because it is backed by SingleLiveEvent and every action goes
     * through this one field, each new action replaces the previous value.
     */
    override val state: MutableLiveData<PremiumHomeActions.PremiumHomeAction> = SingleLiveEvent()
}
