/*
 * Turns one-off view model effects for the food capture screen into UI work. That work covers
 * toasts, photo capture, gallery picking, navigation with intents, returning a result to the
 * calling activity, opening settings and showing a subscription dialog. Trial and upsell
 * navigation build their intents here from view model state and fragment arguments.
 */
package com.selrobex.android.ui.fragments

import android.app.Activity
import android.content.Intent
import androidx.activity.result.PickVisualMediaRequest
import com.selrobex.android.ui.NavigationTarget
import com.selrobex.android.ui.sfs_trial.CaptureDestination
import com.selrobex.android.ui.sfs_trial.CaptureDestinationResolver
import com.selrobex.android.dialogs.InvalidSubscriptionDialog
import com.selrobex.android.viewmodel.ViewEvent
import kotlinx.coroutines.flow.collectLatest

private suspend fun FoodImageCaptureComposableFragment.collectEffects() {
    // collectLatest cancels a handler that is still suspended when a newer effect arrives, so only
    // the latest effect is guaranteed to finish.
    viewModel
        .effects()
        .collectLatest { effect ->
            when (effect) {
                is ViewEvent.ShowError ->
                    showToast(effect.message)

                is ViewEvent.CaptureImage -> capturePhoto()

                is ViewEvent.OpenGallery ->
                    imagePickerLauncher.launch(
                        PickVisualMediaRequest(
                            mediaType =
                                d.d_2.c_2,
                        ),
                    )

                is ViewEvent.NavigateToImageDisplay ->
                    when (
                        CaptureDestinationResolver.resolve(
                            isPremium = effect.isPremium,
                            isTakePhotoScan = effect.isTakePhotoScan,
                            isTrialScan = effect.isTrialScan,
                        )
                    ) {
                        // The resolver picks the destination from the premium, take-photo and
                        // trial flags, and both branches forward the effect's intent.
                        CaptureDestination.ComposeSmartScan -> goToComposeSmartScan(effect.intent)
                        CaptureDestination.LegacyDisplay -> goToFoodImageCapture(effect.intent)
                    }

                is ViewEvent.NavigateToCookBook -> {
                    // The recipe image data is returned with RESULT_OK under the display
                    // fragment's extra key. The activity is finished right after, so the caller
                    // receives the data.
                    requireActivity().setResult(
                        Activity.RESULT_OK,
                        Intent().putExtra(
                            FoodImageCaptureDisplayFragment.recipeImageDataExtraKey(),
                            effect.recipeImageData,
                        ),
                    )
                    requireActivity().finish()
                }

                ViewEvent.OpenAppSettings ->
                    openAppDetailsSettings(AbstractPermissionsFragment.PermissionRequest.Camera)

                ViewEvent.NavigateToTrialCamera -> {
                    val intent = Intent()
                    // Meal type and page origin are added only when present, so the trial screen
                    // gets no extra rather than a null value.
                    val mealType =
                        viewModel.uiState().value.mealType
                    if (mealType != null) {
                        intent.putExtra("foods_meal_type_local_id", mealType.localOrdinal)
                    }
                    val originString =
                        arguments?.getString(
                            "page_view_origin",
                        )
                    if (originString != null) {
                        intent.putExtra("page_view_origin", originString)
                    }
                    // These extras mark the next screen as a trial scan started from the
                    // take-photo path.
                    intent.putExtra("sfs_trial_scan", true)
                    intent.putExtra("sfs_trial_origin", "take_photo")
                    startScreen(NavigationTarget.getSavedMeal(), intent)
                }

                ViewEvent.NavigateToUpsellLearnMore -> {
                    val intent =
                        Intent()
                            .putExtra(
                                "came_from_string",
                                "smart_food_scan_upsell",
                            )
                    goToPremiumOrLogin(intent)
                }

                ViewEvent.ShowInvalidSubscriptionDialog -> {
                    // A positive click in the dialog is routed to the premium intercept callback.
                    InvalidSubscriptionDialog.show(C2(), premiumInterceptCallback::onPositiveActionClicked)
                }
            }
        }
}
