/*
 * Turns FoodEditPreviewRouting.Event values into actions on the fragment and its activity. The
 * init block wraps the handler in a PreviewObserverAdapter and registers it with the fragment
 * through action.j. Each event type maps to one private method. These go back, launch an intent
 * built from a bundle, show a message, forward a remote result, or set an OK result carrying the
 * nutrition data and finish. The activity is read from the fragment when each event is handled,
 * not stored.
 */
package com.selrobex.android.ui.food_edit.routing

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.b0_2
import com.selrobex.android.cores.core_common_utils.utils.IRemoteOpResultDIP
import com.selrobex.android.cores.core_common_utils.utils.exhaustive
import com.selrobex.android.cores.core_entity.bundle.NutritionFactsBundle
import com.selrobex.android.ui.fragments.AbstractFragment

class FoodEditPreviewRouter(
    private val fragment: AbstractFragment,
    action: b0_2<FoodEditPreviewRouting.Event>,
) {

    init {
        val onEvent: (FoodEditPreviewRouting.Event) -> Unit = { event ->
            when (event) {
                is FoodEditPreviewRouting.Event.Dismiss -> popBack()
                is FoodEditPreviewRouting.Event.FinishWithNutrition -> finishWithResult(
                    bundle = event.bundle,
                    isImportedPhoto = event.isImported,
                    statusList = event.list,
                )
                is FoodEditPreviewRouting.Event.ShowMessage -> showMessage(event.message)
                is FoodEditPreviewRouting.Event.OpenWithBundle -> launchWithExtras(event.bundle)
                is FoodEditPreviewRouting.Event.NotifyRemoteResult -> sendRemoteResult(event.result)
            }
            exhaustive(Unit)
        }

        action.j(fragment, PreviewObserverAdapter(onEvent))
    }

    private fun popBack() {
        // Nothing happens when getBaseActivity returns null.
        fragment.getBaseActivity()?.onBackPressed()
    }

    private fun launchWithExtras(bundle: Bundle) {
        val newActivityIntent = Intent()
        // CLEAR_TOP makes Android close the activities above the target when it is already in the
        // task, instead of stacking a new copy on top.
        newActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        newActivityIntent.putExtras(bundle)
        fragment.launchIntent(newActivityIntent)
    }

    private fun sendRemoteResult(result: IRemoteOpResultDIP) {
        fragment.handleRemoteOpResult(result)
    }

    private fun finishWithResult(
        bundle: NutritionFactsBundle,
        isImportedPhoto: Boolean,
        statusList: ArrayList<out Parcelable>,
    ) {
        // Both this block and the finish call below are skipped when the fragment has no activity,
        // so no result is set in that case.
        fragment.activity?.apply {
            setResult(
                Activity.RESULT_OK,
                Intent().apply {
                    putExtras(bundle.toBundle())
                    putExtra("is_imported_photo", isImportedPhoto)
                    // The origin is copied from the fragment's own arguments into the result; when
                    // that argument is absent the extra is put as null.
                    val origin = fragment.arguments?.getString("food_edit_origin_for_avo")
                    putExtra("food_edit_origin_for_avo", origin)
                    putParcelableArrayListExtra("scanned_nutrient_status_list", statusList)
                }
            )
        }
        fragment.activity?.finish()
    }

    private fun showMessage(message: String) {
        fragment.displayMessage(message)
    }
}
