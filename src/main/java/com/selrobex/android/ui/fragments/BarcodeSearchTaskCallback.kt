/*
 * Handles the result of a background barcode lookup for the food image capture fragment. It builds
 * a BarcodeItem from the scan and the response, then shows an error dialog, shows a not-found
 * dialog, asks the user to verify the match, or opens the food details. The worker task hands an
 * untyped result to onTaskFinished, which casts it and passes it to afterJobFinished. All state
 * lives in the fragment and its view model, including the scanned code, meal type, scroll state
 * and search-in-progress flag. The last lambda given to each dialog rebinds the camera use cases
 * whenever the camera is available.
 */
package com.selrobex.android.ui.fragments

import android.content.Intent
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.selrobex.android.AppSettings
import com.selrobex.android.cores.core_common_utils.utils.UuidProvider
import com.selrobex.android.cores.core_entity.domain.BarcodeItem
import com.selrobex.android.cores.core_network.dto.BarcodeScanResultDTO
import com.selrobex.android.cores.core_network.dto.VerifyBarcodeRequestDTO
import com.selrobex.android.cores.core_network.task.WorkerTask
import com.selrobex.android.cores.core_network.util.CommunicationHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import repositories.RepositoryFactory
import com.selrobex.android.R

class BarcodeSearchTaskCallback(
    private val fragment: FoodImageCaptureFragment
) : WorkerTask.Callback {

    /**
     * Both lifecycle hooks are empty, so all work happens once the task has finished.
     */
    override fun onPreExecute() {
    }

    override fun onPostExecute() {
    }

    override suspend fun onTaskFinished(result: Any?) {
        // The nullable cast lets null through as a failed lookup, but a non-null result of any
        // other type throws ClassCastException.
        afterJobFinished(result as BarcodeScanResultDTO?)
    }

    suspend fun afterJobFinished(barcodeData: BarcodeScanResultDTO?) {
        // The activity is read here, before the view check, and is later passed to
        // finishBarcodeScan.
        val parentActivity = fragment.activity
        // Nothing below runs when the view is inactive, so no dialog, navigation or flag change
        // happens.
        if (!fragment.isViewActive()) return

        val barcode = BarcodeItem().apply {
            code = fragment.scannedBarcode
            scanType = fragment.scannedBarcodeType
            // With no response the local id falls back to 0, and the description and user recipe
            // id stay null.
            localId = barcodeData?.recipeId ?: 0L
            description = barcodeData?.description
            userFoodRecipeId = barcodeData?.userFoodRecipeId
        }

        // This is reported for every outcome that passes the view check, before any branching.
        fragment.destinationPageProvider.get().onBarcodeLookupFinished(UuidProvider.getInstallId())

        // A missing response is a failed lookup, a negative recipe id means no matching food
        if (barcodeData == null || (barcodeData.recipeId < 0L)) {
            // A null response shows the error dialog unless the user is leaving the screen, and
            // closing it rebinds the camera.
            if (barcodeData == null) {
                if (!fragment.isLeavingScreen()) {
                    fragment.showBarcodeLookupErrorDialog {
                        if (fragment.isCameraAvailable()) {
                            fragment.cameraProvider?.bindToLifecycle(
                                fragment.viewLifecycleOwner,
                                fragment.cameraSelector,
                                fragment.useCaseGroup
                            )
                        }
                    }
                }
            } else if (fragment.isLeavingScreen()) {
                // The user left the screen during the lookup, so no dialog is shown.
            } else {
                // The first action returns the barcode to the caller, the second opens food
                // search, and the trailing lambda rebinds the camera.
                fragment.destinationPageProvider.get().onBarcodeNotFound(UuidProvider.getInstallId())
                fragment.showBarcodeNotFoundDialog(
                    {
                        val intent = Intent()
                        intent.putExtra("parcelable_barcode", barcode)
                        fragment.finishWithResult(intent)
                    },
                    {
                        val intent = Intent()
                        val mealType = fragment.viewModel.mealType
                        if (mealType != null) {
                            // The meal type ordinal is added only when a meal type is set.
                            intent.putExtra("foods_meal_type_local_id", mealType.localOrdinal)
                        }
                        intent.putExtra("others_is_from_search_icon", true)
                        // The app setting decides whether search opens in this screen or in a
                        // separate activity.
                        if (AppSettings.getInstance().isNewSearchEnabled()) {
                            fragment.openFoodSearch(intent)
                        } else {
                            fragment.openFoodSearchActivity(intent)
                        }
                    }
                ) {
                    if (fragment.isCameraAvailable()) {
                        fragment.cameraProvider?.bindToLifecycle(
                            fragment.viewLifecycleOwner,
                            fragment.cameraSelector,
                            fragment.useCaseGroup
                        )
                    }
                }
            }
            // The flag is cleared on every failure branch, including the one where the user left
            // the screen.
            fragment.viewModel.setBarcodeSearchInProgress(false)
        } else {
            val intent = Intent().apply {
                putExtra("foods_recipe_id", barcodeData.recipeId)
                putExtra("parcelable_barcode", barcode)
                // This extra may be null when the view model has no meal type.
                putExtra("foods_meal_type_local_id", fragment.viewModel.mealType?.localOrdinal)
                putExtra(
                    "came_from",
                    FoodInfoFragment.CameFromSource.BARCODE_SCAN_WHILE_ADDING_FOOD_TO_DIARY
                )
                putExtra("parcelable_barcode_scan_id", barcodeData.scanId)
            }

            // Verification is asked for only when the response requires it and carries a positive
            // scan id, so a scan id of 0 opens the food directly.
            if (barcodeData.isVerificationRequired && barcodeData.scanId > 0L) {
                val context = fragment.requireContext().applicationContext
                // The repository is created and loaded with the application context before the
                // dialog is shown.
                RepositoryFactory()
                    .create(context)
                    .load(context)
                fragment.destinationPageProvider.get().onBarcodeVerificationShown(UuidProvider.getInstallId())
                // A missing description or secondary description becomes an empty string in the
                // message.
                val message = fragment.getString(
                    R.string.barcode_verification_message,
                    barcode.description ?: "",
                    barcode.secondaryDescription ?: "",
                )
                fragment.showBarcodeVerificationDialog(
                    message,
                    {
                        val appContext = fragment.context?.applicationContext
                        if (appContext != null) {
                            // The process-wide scope on the IO dispatcher lets the confirmation
                            // report and the verify request continue after the fragment is gone,
                            // using the captured application context.
                            ProcessLifecycleOwner.get().lifecycleScope.launch(Dispatchers.IO) {
                                fragment.destinationPageProvider.get()
                                    .onBarcodeConfirmed(UuidProvider.getInstallId())
                                CommunicationHelper.verifyBarcode(
                                    appContext,
                                    VerifyBarcodeRequestDTO(barcodeData.scanId, true)
                                )
                            }
                        }
                        // Food info opens with request code 1027 unless the view model suppresses
                        // it, and the scan is then finished and marked handled either way.
                        if (!fragment.viewModel.isFoodInfoSuppressed()) {
                            fragment.startActivityForResult(intent, 1027)
                        }
                        fragment.finishBarcodeScan(
                            parentActivity,
                            ScrollState.Barcode == fragment.viewModel.scrollState
                        )
                        fragment.viewModel.setBarcodeHandled(true)
                    },
                    {
                        val appContext = fragment.context?.applicationContext
                        if (appContext != null) {
                            ProcessLifecycleOwner.get().lifecycleScope.launch(Dispatchers.IO) {
                                fragment.destinationPageProvider.get()
                                    .onBarcodeRejected(UuidProvider.getInstallId())
                                // A rejection is sent as a false verification for the same scan
                                // id, and the barcode then goes back to the caller.
                                CommunicationHelper.verifyBarcode(
                                    appContext,
                                    VerifyBarcodeRequestDTO(barcodeData.scanId, false)
                                )
                            }
                        }
                        val resultIntent = Intent()
                        resultIntent.putExtra("parcelable_barcode", barcode)
                        if (barcodeData.scanId > 0L) {
                            resultIntent.putExtra("parcelable_barcode_scan_id", barcodeData.scanId)
                        }
                        fragment.finishWithResult(resultIntent)
                    }
                ) {
                    if (fragment.isCameraAvailable()) {
                        fragment.cameraProvider?.bindToLifecycle(
                            fragment.viewLifecycleOwner,
                            fragment.cameraSelector,
                            fragment.useCaseGroup
                        )
                    }
                }
            } else {
                // When no verification is needed, this follows the confirm path without the
                // network report.
                if (!fragment.viewModel.isFoodInfoSuppressed()) {
                    fragment.startActivityForResult(intent, 1027)
                }
                fragment.finishBarcodeScan(
                    parentActivity,
                    ScrollState.Barcode == fragment.viewModel.scrollState
                )
                fragment.viewModel.setBarcodeHandled(true)
            }

            // This runs once the dialog is shown or the food is opened, without waiting for the
            // user's choice in the verification dialog.
            fragment.viewModel.setBarcodeSearchInProgress(false)
        }
    }

}
