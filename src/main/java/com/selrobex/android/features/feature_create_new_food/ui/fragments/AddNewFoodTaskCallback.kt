/*
 * Connects a background save task to the create-food screen. The task's post-execute hook marks
 * the screen and view model as saving. The finished result is cast to RemoteOpResult and routed by
 * afterJobFinished. A failure goes to the fragment's failure handling. A success yields the new
 * food id, which is used to remap a barcode and queue a package photo upload; then the screen
 * either notifies its caller and closes or opens the food info screen for that id.
 */
package com.selrobex.android.features.feature_create_new_food.ui.fragments

import android.content.Intent
import android.os.Bundle

import com.selrobex.android.cores.core_entity.domain.MealType
import com.selrobex.android.cores.core_network.dto.RemapBarcodeRequestDTO
import com.selrobex.android.cores.core_network.task.RemoteOpResult
import com.selrobex.android.cores.core_network.task.WorkerTask
import com.selrobex.android.cores.core_network.util.CommunicationHelper
import com.selrobex.android.cores.core_services_impl.ProductPackageImageUploadService
import com.selrobex.android.ui.fragments.FoodInfoFragment
import com.selrobex.android.util.BroadcastSupport
import com.selrobex.android.util.Utils

internal class AddNewFoodTaskCallback(
    private val fragment: CustomEntryEditAdvancedFragment,
) : WorkerTask.TaskCallbacks {
    override fun onPreExecute() {}

    override suspend fun onTaskFinished(res: Any?) {
        afterJobFinished(res as RemoteOpResult?)
    }

    /**
     * Marks saving as started on both the fragment and the view model; afterJobFinished clears the
     * view model flag again.
     */
    override fun onPostExecute() {
        fragment.onSavingStarted()
       fragment.getViewModel().setIsSaving( true)
    }

    suspend fun afterJobFinished(res: RemoteOpResult?) {
        // Cleared before the availability check, so the saving flag is reset even when the
        // fragment is gone and the rest is skipped.
        fragment.getViewModel().setIsSaving(false)
        try {
            if (!fragment.isFragmentAvailable()) return
            // A null result counts as a failure and is still passed to handleFailedResult.
            if (res == null || !res.isSuccessful) {
                fragment.onSavingFinished()
                fragment.handleFailedResult(res)
            } else {
                val resultString: String? = (res.additionalInfo ?: Bundle()).getString("others_async_message")
                // A successful save reports the new food id after the "SUCCESS:" prefix
                val successString = "SUCCESS:"
                if (resultString != null && resultString.indexOf(successString) == 0) {
                    // For example "SUCCESS:4512" yields 4512; a non-numeric tail throws
                    // NumberFormatException, which the catch below turns into an error message.
                    val foodRemoteId = resultString.substring(successString.length).toLong()
                    // The barcode is remapped to the new food only when a barcode item exists and
                    // the screen came from the barcode flow.
                    fragment.getViewModel().getBarcodeItem()?.let { barcodeItem ->
                        if (fragment.getViewModel().isFromBarcodeFlow()) {
                            CommunicationHelper.remapBarcode(
                                fragment.requireContext().applicationContext, RemapBarcodeRequestDTO(
                                    barcodeItem.code, foodRemoteId,true, fragment.getViewModel().getBarcodeType()))
                        }
                    }
                    // The package photo upload is started for every successful save, whether or
                    // not a barcode was remapped.
                    ProductPackageImageUploadService.startUpload(
                        fragment.requireContext().applicationContext, foodRemoteId, Utils.getCurrentTime())
                    // When returning to the caller, the new food is broadcast and the screen
                    // closes; otherwise the food info screen opens for the new id.
                    if (fragment.getViewModel().shouldReturnToCaller()) {
                        fragment.requireContext().run {
                            BroadcastSupport.sendNewFoodCreated(this)
                        }
                        fragment.finishScreen()
                    } else {
                        fragment.onSavingFinished()
                        launchFoodInfo(foodRemoteId)
                    }
                } else {
                    // A missing or unprefixed message is shown as it is, so a null message reaches
                    // showErrorMessage as null.
                    fragment.showErrorMessage(resultString)
                    fragment.onSavingFinished()
                }
            }
        } catch (ex: Exception) {
            fragment.onSavingFinished()
            fragment.showErrorMessage(ex.message)
        }
    }


    private fun launchFoodInfo(remoteId: Long) {
        val bundle = fragment.arguments
        val intentObject = Intent()
        // Extras are copied from the arguments only when they exist; the meal type then falls back
        // to breakfast's ordinal if it is absent.
        if (bundle != null) {
            intentObject.putExtras(bundle)
            intentObject.putExtra(
                "foods_meal_type_local_id",
                fragment.arguments?.getInt("foods_meal_type_local_id", MealType.Breakfast.localOrdinal)
                    ?: MealType.Breakfast.localOrdinal
            )
        }
        val isFromMealPlan = fragment.arguments?.getBoolean("meal_plan_is_from_meal_plan")
        val isFromSavedMeal = fragment.arguments?.getBoolean("is_from_saved_meal_add")
        intentObject.putExtra("foods_recipe_id", remoteId)
        intentObject.putExtra("others_action_bar_title", fragment.getViewModel().getFoodTitle())
        intentObject.putExtra("others_use_android_manifest_theme", false)
        // The meal plan source wins over the saved meal source when both flags are true; a missing
        // flag counts as not set.
        val cameFromSource = when {
            isFromMealPlan == true
            -> FoodInfoFragment.CameFromSource.ADD_NEW_FOOD_WHILE_MEAL_PLAN_EDITING
            isFromSavedMeal == true
            -> FoodInfoFragment.CameFromSource.ADD_NEW_FOOD_WHILE_ADDING_FOOD_TO_SAVED_MEAL
            else -> FoodInfoFragment.CameFromSource.ADD_NEW_FOOD
        }
        intentObject.putExtra("came_from", cameFromSource)
        // Reads the cookbook flag from the extras copied above, so with no arguments it is false
        // and go-home-on-close becomes true.
        intentObject.putExtra(
            "others_go_home_on_close",
            !intentObject.getBooleanExtra("is_from_cookbook_add_new_food", false))
        fragment.activity?.finish()
        fragment.openFoodInfo(intentObject)
    }
}
