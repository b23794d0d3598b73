/*
 * Builds the view model with a saved image path that names no existing file. It then checks the
 * 256-character share text limit and that the failed image load ends loading with an AiDownError.
 */
package com.selrobex.android.viewmodel

import android.app.Application
import android.os.Looper
import androidx.lifecycle.SavedStateHandle
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FoodCaptureDisplayComposableViewModelTest {
    /**
     * The relative path "missing-scan.jpg" is passed as the image argument and points to no file.
     */
    private fun viewModel() = FoodCaptureDisplayComposableViewModel(
        ApplicationProvider.getApplicationContext(),
        SavedStateHandle(mapOf(ApplicationConstants.ARG_IMAGE_PATH to "missing-scan.jpg"))
    )

    @Test
    fun shareTextKeepsTo256CharactersAndAnUnreadableImageEndsLoadingWithAnError() {
        val model = viewModel()
        model.processIntent(ScreenEvent.SharePhotoTextChange("a".repeat(250)))
        shadowOf(Looper.getMainLooper()).idle()
        // 256 minus 250 characters leaves 6.
        assertEquals(6, model.uiState.value.remainingCharacters)

        // Over the limit the previous text stays and the counter shows 0.
        model.processIntent(ScreenEvent.SharePhotoTextChange("b".repeat(260)))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("a".repeat(250), model.uiState.value.sharePhotoText)
        assertEquals(0, model.uiState.value.remainingCharacters)

        // The image is read off the main thread; wait for the result to reach it.
        repeat(100) {
            // This waits up to 100 × 50 ms, about 5 seconds, idling the main looper each time so
            // posted state updates apply. Once loading ends, the remaining passes do nothing.
            if (model.uiState.value.isLoading) {
                Thread.sleep(50)
                shadowOf(Looper.getMainLooper()).idle()
            }
        }
        assertEquals(false, model.uiState.value.isLoading)
        assertEquals(UiErrorType.AiDownError.instance, model.uiState.value.errorState)
    }
}
