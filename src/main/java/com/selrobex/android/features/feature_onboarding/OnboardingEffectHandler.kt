/*
 * Turns each OnboardingEffect for the onboarding fragment into one concrete action: a route
 * change, a dialog, an error update, a result intent, or finishing the activity. The route chosen
 * depends on state read from the fragment's viewModel, its coreDataStore and the notification
 * permission checks. Because of this, several effects can reach WelcomeScreen by different paths.
 * The confirm dialog helper sends the user's answer back to the viewModel as actions.
 */
package com.selrobex.android.features.feature_onboarding

import android.content.Intent
import com.afollestad.materialdialogs.MaterialDialog
import com.selrobex.android.cores.core_common_utils.utils.ApplicationUtilsHolder
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_entity.domain.BottomNavTab
import com.selrobex.android.dialogs.RecaptchaBottomSheetDialog
import com.selrobex.android.util.BroadcastSupport
import com.selrobex.android.util.Utils
import com.selrobex.android.R.color as AppColors
import com.selrobex.android.R.string as StringResources

/**
 * Side-effect handler for onboarding: navigation, dialogs, errors, and completion.
 */
internal suspend fun OnboardingComposeFragment.handleOnboardingEffect(
    navController: androidx.navigation.NavHostController,
    effect: OnboardingEffect,
) {
    // Every route change in this handler goes through this helper, which passes the viewModel
    // along to OnboardingNavigation.
    fun navigate(route: RouteName) {
        OnboardingNavigation.navigate(navController, route, viewModel)
    }

    when (effect) {
        is OnboardingEffect.NavigateToPassword -> navigate(RouteName.Password)
        is OnboardingEffect.SaveEmail -> {
            finishWithResult(Intent().apply {
                // The email is returned to the caller under the "onboarding_email" extra key.
                putExtra("onboarding_email", effect.email)
            })
        }
        OnboardingEffect.NavigateToMemberName -> navigate(RouteName.MemberName)
        OnboardingEffect.NavigateToEmail -> navigate(RouteName.Email)
        OnboardingEffect.NavigateToRdi -> navigate(RouteName.RDI)
        is OnboardingEffect.ShowRecaptcha -> {
            // The tag check stops a second recaptcha sheet from opening if the effect repeats
            // while one is already shown; the tag must match the one passed to show below.
            if (parentFragmentManager.findFragmentByTag("RecaptchaBottomSheetDialog") == null) {
                RecaptchaBottomSheetDialog().apply {
                    // Links the dialog back to this fragment as its target fragment.
                    setTargetFragment(this@handleOnboardingEffect, Int.MIN_VALUE)
                    show(this@handleOnboardingEffect.parentFragmentManager, "RecaptchaBottomSheetDialog")
                }
            }
        }
        is OnboardingEffect.ShowError -> showError(effect.message, false)
        is OnboardingEffect.ClearError -> setErrorMessage(null)
        is OnboardingEffect.SkipCredentialChecking -> {
            finishWithCredentialCheck(Intent().apply {
                putExtra("others_skip_credential_checking", true)
                putExtra("others_is_from_onboarding", true)
            })
        }
        is OnboardingEffect.ShowConfirmDialog -> {
            val currentRoute =
                navController.currentBackStackEntry?.destination?.route
            // On the RDI route with rdiConfig enabled, the result is dispatched at once with no
            // dialog shown; on any other route, or with the config off, the user must confirm
            // first.
            if (viewModel.rdiConfig.isEnabled() && currentRoute == RouteName.RDI.key) {
                viewModel.dispatch(OnboardingAction.ConfirmDialogResult(effect.payload, currentRoute))
            } else showConfirmDialog(viewModel, effect.payload, currentRoute)
        }
        // The permission prompt runs only when the platform needs a runtime permission and
        // notifications are off. In that case this branch does not navigate, and it records that
        // the prompt was shown; otherwise it goes straight to WelcomeScreen.
        OnboardingEffect.RequestNotifications ->
            if (GeneralUtilsHolder.getGeneralUtils().needsNotificationPermission() &&
            !androidx.core.app.NotificationManagerCompat.from(requireContext()).areNotificationsEnabled()) {
            permissionLauncher.launch(android.Manifest.permission.POST_NOTIFICATIONS)
            ApplicationUtilsHolder.getApplicationUtils().setNotificationPromptShown(true)
        } else navigate(RouteName.WelcomeScreen)
        OnboardingEffect.CheckNotificationPermission -> if (!viewModel.isNotificationFlowComplete()) {
            if (checkNotificationPermission()) {
                navigate(RouteName.WelcomeScreen)
            } else {
                navigate(RouteName.NotificationOptIn)
            }
        } else navigate(RouteName.WelcomeScreen)
        // Marketing opt-in is checked first. If shouldShowMarketingOptIn() is true, the user goes
        // to MarketingEmailOptIn whatever the notification state; only after that does an
        // unfinished notification flow lead to NotificationOptIn.
        OnboardingEffect.CheckNextStep -> navigate(
            when {
                viewModel.shouldShowMarketingOptIn() -> RouteName.MarketingEmailOptIn
                !viewModel.isNotificationFlowComplete() ->
                    if (checkNotificationPermission()) RouteName.WelcomeScreen else RouteName.NotificationOptIn
                else -> RouteName.WelcomeScreen
            }
        )
        OnboardingEffect.CompleteToFoodJournal -> {
            val homeFragmentIntent = Intent().apply {
                putExtra("others_need_to_broadcast_to_food_journal", true)
            }
            // The broadcast and tab switch run before finishing, while requireContext() still has
            // a context. The finish call is skipped when no activity is attached.
            BroadcastSupport.sendBroadcast(requireContext(), Utils.foodJournalAction())
            openBottomNavTab(homeFragmentIntent, BottomNavTab.Food.fetchIndexInBottomNav())
            activity?.finish()
        }
        is OnboardingEffect.CompleteOnboarding -> {
            // Three outcomes follow. If the step is done but not opted in, state is persisted and
            // opt-in is saved. If the step is not done, the state is not persisted. If the step is
            // done and already opted in, nothing happens and the screen does not navigate.
            if (effect.shouldPersistAll) {
                viewModel.persistState()
                navigate(RouteName.WelcomeScreen)
            } else {
                val notificationStepDone = isNotificationStepDone()
                val notificationOptedIn = coreDataStore.isNotificationOptedIn()

                if (notificationStepDone && !notificationOptedIn) {
                    viewModel.persistState()
                    coreDataStore.saveNotificationOptIn(true)
                    navigate(RouteName.WelcomeScreen)
                } else if (!notificationStepDone) {
                    if (notificationOptedIn) {
                        // Writes true again only when the opt-in value is already true; a false
                        // value is left as it is.
                        coreDataStore.saveNotificationOptIn(true)
                    }
                    navigate(RouteName.WelcomeScreen)
                }
            }
        }
        is OnboardingEffect.StartBottomNav -> {
            startNewBottomNavActivity(Intent().apply {
                putExtra("others_start_new_bottom_nav_activity", true)
            })
        }
        OnboardingEffect.CloseScreen -> activity?.finish()
    }
}

/**
 * The positive button sends two actions to the viewModel. The negative button only closes the
 * dialog, so nothing is dispatched and the user stays on the current route.
 */
internal fun OnboardingComposeFragment.showConfirmDialog(
    viewModel: OnboardingViewModel,
    payload: String?,
    currentRoute: String? = null,
) {
    // The dialog is skipped when the fragment is no longer attached to a context
    val context = getContext() ?: return
    MaterialDialog.Builder(context)
        .title(getString(StringResources.confirmDialogTitle))
        .content(getString(StringResources.confirmDialogMessage))
        .positiveText(getString(StringResources.confirmDialogConfirm))
        .negativeText(getString(android.R.string.cancel))
        .backgroundColor(androidx.core.content.ContextCompat.getColor(context, AppColors.dialogBackground))
        .negativeColor(androidx.core.content.ContextCompat.getColor(context, AppColors.dialogNegativeButton))
        .positiveColor(androidx.core.content.ContextCompat.getColor(context, AppColors.dialogPositiveButton))
        .onPositive { dialog, _ ->
            viewModel.dispatch(OnboardingAction.ConfirmDialogResult(payload, currentRoute))
            // This runs after the result is dispatched, so the dialog is marked as shown only once
            // the confirmation has been delivered.
            viewModel.dispatch(OnboardingAction.SetDialogShown(true))
            dialog.dismiss()
        }
        .onNegative { dialog, _ ->
            dialog.dismiss()
        }
        .show()
}
