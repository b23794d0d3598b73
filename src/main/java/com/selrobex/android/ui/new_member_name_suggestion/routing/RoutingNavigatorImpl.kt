/*
 * Implements RoutingNavigator by turning each navigation call into a RoutingDestination value
 * written to one shared eventStream. The calling logic never touches views; the observer of
 * eventStream carries out the action. Every method builds the matching destination from its
 * arguments and assigns it as the stream's current value.
 */
package com.selrobex.android.ui.new_member_name_suggestion.routing

import androidx.lifecycle.MutableLiveData
import app.core.ErrorDetails
import com.selrobex.android.cores.core_common_utils.utils.IRemoteOpResultDIP
import com.selrobex.android.cores.core_entity.model.PredictedGoalDateData
import com.selrobex.android.ui.new_member_name_suggestion.routing.RoutingNavigator.RoutingDestination
import com.selrobex.android.util.SingleLiveEvent
import java.io.Serializable

class NewMemberNameSuggestionRouting : RoutingNavigator {

    /**
     * The property is typed as MutableLiveData, which is more specific than the interface's
     * LiveData, so code holding this class directly can also set values. The instance is a
     * SingleLiveEvent.
     */
    override val eventStream: MutableLiveData<RoutingDestination?> = SingleLiveEvent()

    override fun goToFoodPage() {
        // Assigning value goes through setValue, which LiveData requires to run on the main
        // thread. The same holds for every method here.
        eventStream.value = RoutingDestination.GoFoodPage
    }

    override fun hideVirtualKeyboard() {
        eventStream.value = RoutingDestination.HideVirtualKeyboard
    }

    override fun finish() {
        eventStream.value = RoutingDestination.Finish
    }

    override fun handleRemoteOpError(result: IRemoteOpResultDIP?) {
        eventStream.value = RoutingDestination.HandleRemoteOpError(result)
    }

    override fun goToSignIn(email: String, cameFrom: Serializable?) {
        eventStream.value = RoutingDestination.GoSignIn(email, cameFrom)

    }

    override fun goToProfessional() {
        eventStream.value = RoutingDestination.GoProfessional
    }

    override fun showRecaptchaBottomSheetDialog() {
        eventStream.value = RoutingDestination.ShowRecaptchaBottomSheetDialog
    }

    override fun showErrorDialog(errorResponse: ErrorDetails) {
        eventStream.value = RoutingDestination.ShowErrorDialog(errorResponse)
    }

    override fun handleDefaultRemoteOpError(result: IRemoteOpResultDIP) {
        // The non-null result is stored in a field declared nullable, so observers still receive
        // it as IRemoteOpResultDIP?.
        eventStream.value = RoutingDestination.HandleDefaultRemoteOpError(result)
    }

    override fun goToLandingPageAfterAccountCreation() {
        eventStream.value = RoutingDestination.GoToLandingPageAfterAccountCreation
    }

    override fun goToPredictedGoalDate(data: PredictedGoalDateData?) {
        eventStream.value = RoutingDestination.GoPredictedGoalDate(data)
    }

    override fun showUnknownAuthenticationErrorToast(errorResponse: ErrorDetails) {
        eventStream.value = RoutingDestination.ShowUnknownAuthenticationErrorToast(errorResponse)
    }
}
