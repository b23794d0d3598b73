/*
 * Reacts to food image gallery events and opens the capture screen for a capture event. The Intent
 * it builds carries the image URL, the guid, the guest flag and the gallery's ResultReceiver, so
 * the capture screen can report back. Every other event type is ignored.
 */
package com.selrobex.android.features.feature_photo_album.routing

import android.content.Intent
import android.os.ResultReceiver
import androidx.lifecycle.b0_2
import com.selrobex.android.ui.fragments.AbstractFragment

class FoodImageGalleryRouter(
    private val abstractFragment: AbstractFragment,
    private val action: b0_2<FoodImageGallery.Event>,
    private val refreshGallery: ResultReceiver,
) {
    init {
        action.j(abstractFragment) {
            when (it) {
                is FoodImageGallery.Event.FoodImageCapture -> openCapture(
                    it.fullUrl,
                    it.guid,
                    refreshGallery,
                    it.isGuest
                )
                else -> Unit
            }
        }
    }

    private fun openCapture(
        fullUrl: String,
        guid: String,
        receiver: ResultReceiver,
        isGuest: Boolean,
    ) {
        // The extra keys are string literals, and the capture screen must read them under the same
        // names.
        abstractFragment.showFoodImageCapture(
            Intent()
                .putExtra("food_image_capture_full_url", fullUrl)
                .putExtra("food_image_capture_guid", guid)
                .putExtra(
                    "result_receiver_result_receiver",
                    refreshGallery
                )
                .putExtra("food_image_capture_is_guest", isGuest)
        )
    }
}
