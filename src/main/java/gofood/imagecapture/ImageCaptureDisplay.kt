/*
 * Pairs an observable state with a show call; the shown State case carries the thumbnail, base
 * file name and guest flag passed to show.
 */
package gofood.imagecapture

import androidx.lifecycle.LiveData

interface ImageCaptureDisplay {
    val state: LiveData<State>

    fun show(thumbImage: String, baseFileName: String, isGuest: Boolean)

    sealed class State {
        data class GoFoodImageCaptureDisplay(
            val thumbImage: String,
            val baseFileName: String,
            val isGuest: Boolean
        ) : State()
    }
}
