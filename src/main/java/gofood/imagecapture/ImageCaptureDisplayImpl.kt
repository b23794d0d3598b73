/*
 * Backs the state with a SingleLiveEvent and turns each show call into a new capture state set on
 * it.
 */
package gofood.imagecapture

import androidx.lifecycle.MutableLiveData
import com.selrobex.android.util.SingleLiveEvent

class ImageCaptureDisplayImpl : ImageCaptureDisplay {
    private val liveData: MutableLiveData<ImageCaptureDisplay.State> = SingleLiveEvent()

    override val state: MutableLiveData<ImageCaptureDisplay.State>
        get() = liveData

    override fun show(thumbImage: String, baseFileName: String, isGuest: Boolean) {
        // setValue must be called on the main thread, as LiveData requires.
        state.setValue(ImageCaptureDisplay.State.GoFoodImageCaptureDisplay(thumbImage, baseFileName, isGuest))
    }
}
