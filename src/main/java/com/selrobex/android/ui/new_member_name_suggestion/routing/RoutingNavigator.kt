/*
 * Declares the navigation and error-display requests that a screen's logic can make, and pairs
 * each request method with one RoutingDestination case. An implementation can then publish each
 * request through eventStream, and whatever observes that stream performs the matching UI action.
 */
package com.selrobex.android.ui.new_member_name_suggestion.routing

import androidx.lifecycle.LiveData
import app.core.ErrorDetails
import com.selrobex.android.cores.core_common_utils.utils.IRemoteOpResultDIP
import com.selrobex.android.cores.core_entity.model.PredictedGoalDateData
import java.io.Serializable

interface RoutingNavigator {
    /**
     * The element type is nullable, so observers must handle a null value as well as a
     * destination.
     */
    val eventStream: LiveData<RoutingDestination?>
    fun goToFoodPage()
    fun hideVirtualKeyboard()
    fun finish()
    fun handleRemoteOpError(result: IRemoteOpResultDIP?)
    fun goToSignIn(email: String, cameFrom: Serializable?)
    fun goToProfessional()
    fun showRecaptchaBottomSheetDialog()
    fun showErrorDialog(errorResponse: ErrorDetails)
    fun handleDefaultRemoteOpError(result: IRemoteOpResultDIP)
    fun goToLandingPageAfterAccountCreation()
    fun goToPredictedGoalDate(data: PredictedGoalDateData?)
    fun showUnknownAuthenticationErrorToast(errorResponse: ErrorDetails)
    /**
     * There is one case per method above: data objects stand for calls with no arguments, and data
     * classes carry the call's arguments. Because the type is sealed, a when over it can be
     * exhaustive.
     */
    sealed interface RoutingDestination {
        data object GoFoodPage : RoutingDestination
        data object HideVirtualKeyboard : RoutingDestination
        data object Finish : RoutingDestination
        data class HandleRemoteOpError(val result: IRemoteOpResultDIP?) : RoutingDestination
        data class GoSignIn(val email: String, val cameFrom: Serializable?) : RoutingDestination
        data object GoProfessional : RoutingDestination
        data object ShowRecaptchaBottomSheetDialog : RoutingDestination
        data class ShowErrorDialog(val errorResponse: ErrorDetails) : RoutingDestination
        data class HandleDefaultRemoteOpError(val result: IRemoteOpResultDIP?) : RoutingDestination
        data object GoToLandingPageAfterAccountCreation : RoutingDestination
        data class GoPredictedGoalDate(val predictedGoalDateData: PredictedGoalDateData?) : RoutingDestination
        data class ShowUnknownAuthenticationErrorToast(val errorResponse: ErrorDetails) : RoutingDestination
    }
}
