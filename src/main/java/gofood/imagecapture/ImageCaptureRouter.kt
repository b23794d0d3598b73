/*
 * Turns capture states from the LiveData into navigation: each emitted state is converted into an
 * Intent holding the image values and a result receiver, then handed to the fragment's
 * goToFoodImageCapture.
 */
package gofood.imagecapture

import android.content.Intent
import android.os.ResultReceiver
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.selrobex.android.ui.fragments.AbstractFragment

class ImageCaptureRouter(
    private val abstractFragment: AbstractFragment,
    private val action: LiveData<ImageCaptureDisplay.State>,
    private val refreshGallery: ResultReceiver
) {
    /**
     * Observing starts in the constructor with the fragment as lifecycle owner, so events arrive
     * only while the fragment is at least started, and the router must be built on the main
     * thread.
     */
    init {
        action.observe(abstractFragment, Observer {
            onEvent(it)
        })
    }

    private fun onEvent(state: ImageCaptureDisplay.State) =
        when (state) {
            is ImageCaptureDisplay.State.GoFoodImageCaptureDisplay -> deliverCapture(
                state.thumbImage,
                state.baseFileName,
                refreshGallery,
                state.isGuest
            )
        }

    /**
     * The extras carry the thumbnail, base file name, guest flag and the constructor's
     * refreshGallery receiver under fixed string keys.
     */
    private fun deliverCapture(
        thumbImage: String,
        baseFileName: String,
        receiver: ResultReceiver,
        isGuest: Boolean
    ) = abstractFragment.goToFoodImageCapture(
        Intent()
            .putExtra("food_image_capture_full_url", thumbImage)
            .putExtra("food_image_capture_guid", baseFileName)
            .putExtra("result_receiver_result_receiver", refreshGallery)
            .putExtra("food_image_capture_is_guest", isGuest))
}
