/*
 * Turns routing destinations emitted by a LiveData into actions on the owning fragment: launching
 * screens with prepared intents, finishing the activity, showing dialogs and toasts, or hiding the
 * keyboard. The router subscribes once, at construction, with the fragment as lifecycle owner, so
 * events arrive only while the fragment is at least started. Null emissions are ignored, and each
 * non-null destination goes through one when that dispatches on its type.
 */
package com.selrobex.android.ui.new_member_name_suggestion.routing

import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.lifecycleScope
import com.selrobex.android.SocialLoginNavigationHelper
import com.selrobex.android.cores.core_common_utils.utils.noOp
import com.selrobex.android.cores.core_network.task.RemoteOpResult
import com.selrobex.android.cores.core_utils.UIUtils
import com.selrobex.android.dialogs.ErrorDialogHelper
import com.selrobex.android.dialogs.ErrorDialogParams
import com.selrobex.android.dialogs.RecaptchaBottomSheetDialog
import com.selrobex.android.navigators.navigator_impl.GlobalNavigatorKey
import com.selrobex.android.ui.new_member_name_suggestion.ui.NewMemberNameSuggestionFragment
import java.io.Serializable
import kotlinx.coroutines.launch
import com.selrobex.android.R.string as StringIds

/**
 * Each instance registers its own observer, so building a second router on the same LiveData would
 * handle every event twice.
 */
class NewMemberNameSuggestionRouter(
    val fragment: NewMemberNameSuggestionFragment,
    action: LiveData<RoutingNavigator.RoutingDestination?>,
) {

    init {
        // The fragment, not its view lifecycle owner, is the observer's owner, so the subscription
        // lasts until the fragment itself is destroyed.
        action.observe(fragment, { it?.let { event -> handleEvent(event) } })
        Unit.noOp()
    }

    private fun handleEvent(event: RoutingNavigator.RoutingDestination) {
        when (event) {
            is RoutingNavigator.RoutingDestination.HideVirtualKeyboard -> {
                // activity is null while the fragment is detached, and then the keyboard is left
                // as it is.
                fragment.activity?.let { activity ->
                    UIUtils.hideSoftKeyboard(activity)
                }
            }

            is RoutingNavigator.RoutingDestination.GoProfessional -> {
                fragment.launchScreen(GlobalNavigatorKey.Professional, Intent())
            }

            is RoutingNavigator.RoutingDestination.GoPredictedGoalDate -> {
                val nextIntent = Intent().apply {
                    putExtra(
                        "others_predicted_goal_date_data",
                        event.predictedGoalDateData
                    )
                }
                fragment.launchScreen(GlobalNavigatorKey.PredictedGoalDate, nextIntent)
            }

            is RoutingNavigator.RoutingDestination.GoFoodPage -> {
                val nextIntent = Intent().apply {
                    putExtra("others_start_new_bottom_nav_activity", true)
                }
                fragment.goToFoodJournal(nextIntent)
            }

            is RoutingNavigator.RoutingDestination.Finish -> {
                fragment.activity?.finish()
            }

            is RoutingNavigator.RoutingDestination.HandleRemoteOpError -> {
                // The safe cast passes null to the fragment when the result is not a
                // RemoteOpResult.
                fragment.onRemoteOpFailed(event.result as? RemoteOpResult)
            }

            is RoutingNavigator.RoutingDestination.GoToLandingPageAfterAccountCreation -> {
                // viewLifecycleOwner throws if the fragment has no view at this point, and the
                // launched work is cancelled if the view is destroyed before it finishes.
                fragment.viewLifecycleOwner.lifecycleScope.launch {
                    // Copies the fragment arguments, or an empty Bundle when there are none, into
                    // an Intent so the came-from source can be read from it.
                    val intent = Intent().apply { putExtras(fragment.arguments ?: Bundle()) }
                    SocialLoginNavigationHelper().getCameFromSource(intent).action(fragment)
                }
            }

            is RoutingNavigator.RoutingDestination.HandleDefaultRemoteOpError -> {
                fragment.handleRemoteOpResult(event.result as? RemoteOpResult)
            }

            is RoutingNavigator.RoutingDestination.ShowRecaptchaBottomSheetDialog -> {
                RecaptchaBottomSheetDialog().apply {
                    // Setting the target lets the dialog report back to this fragment, with
                    // Int.MIN_VALUE passed as the request code.
                    setTargetFragment(fragment, Int.MIN_VALUE)
                }.show(fragment.parentFragmentManager, "RecaptchaBottomSheetDialog")
            }

            is RoutingNavigator.RoutingDestination.ShowErrorDialog -> {
                val params = ErrorDialogParams(
                    message = event.errorResponse.getErrorMessage(),
                    positiveText = fragment.getString(StringIds.errorDialogPositiveButton)
                )

                // The dialog is given the application context rather than the activity.
                ErrorDialogHelper.showDialog(
                    fragment.requireActivity().applicationContext,
                    fragment.parentFragmentManager,
                    "ErrorDialog",
                    params
                )
            }

            is RoutingNavigator.RoutingDestination.ShowUnknownAuthenticationErrorToast -> {
                fragment.showToast(event.errorResponse.getErrorMessage())
            }

            is RoutingNavigator.RoutingDestination.GoSignIn -> {
                finishWithEmail(event.email, event.cameFrom)
            }
        }
    }

    /**
     * The email extra is always set, while came_from is added only when non-null, so sign-in never
     * receives a null source extra.
     */
    private fun finishWithEmail(email: String, cameFrom: Serializable?) {
        val intent = Intent().apply {
            cameFrom?.let { putExtra("came_from", it) }
            putExtra("onboarding_email", email)
        }
        fragment.goToSignin(intent)
    }
}
