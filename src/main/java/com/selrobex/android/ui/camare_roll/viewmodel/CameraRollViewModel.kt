package com.selrobex.android.ui.camare_roll.viewmodel

import android.app.Application
import android.content.Context
import android.net.Uri
import androidx.lifecycle.viewModelScope
import com.selrobex.android.viewmodel.AbstractViewModel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

/**
 * ViewModel for the Camera Roll / Profile Picture Selection screen.
 * It follows the MVI (Model-View-Intent) pattern to separate state management from the UI.
 */
class CameraRollViewModel(appContext: Context) : AbstractViewModel(appContext as Application) {

    // --- Intent: Defines the user's actions (what the user wants to do) ---
    sealed interface CameraRollIntent {
        // Event carrying the image picked from the photo picker, or null when nothing was picked.
        data class OnImageSelected(val uri: Uri?) : CameraRollIntent

        // Event when the user navigates back or cancels the selection.
        data object GoBack : CameraRollIntent
    }

    // --- Effect: Defines one-time events sent to the UI (what the UI should do) ---
    sealed interface CameraRollEffect {
        // Effect to show the system's photo picker.
        data object ShowPhotoPicker : CameraRollEffect

        // Effect to navigate to the profile display screen, passing the selected image URI.
        data class GoUserProfileDisplay(val uri: Uri) : CameraRollEffect

        // Effect to navigate back to the previous screen.
        data object GoBack : CameraRollEffect
    }

    // Channel to send effects to the UI (Fragment).
    private val effectChannel = Channel<CameraRollEffect>(Channel.BUFFERED)

    // Public flow that the UI can collect to receive effects.
    val effects = effectChannel.receiveAsFlow()

    /**
     * This screen has no data to prepare.
     */
    override suspend fun prepareData(context: Context) = Unit

    /**
     * Loads the screen data once, when the ViewModel is created.
     */
    init {
        viewModelScope.launch {
            dataResult.value = loadData(appContext as Application)
        }
    }

    /**
     * Processes an incoming [CameraRollIntent] and dispatches an effect if necessary.
     */
    fun processIntent(intent: CameraRollIntent) {
        // Channel.send can suspend once the buffer is full, so each effect is sent from its own
        // coroutine and callers never block.
        viewModelScope.launch {
            // The intent type is sealed, so adding a new intent requires a branch here.
            when (intent) {
                is CameraRollIntent.OnImageSelected -> {
                    // Get the URI of the selected image and send navigation effect.
                    val uri = intent.uri
                    // A null URI means the picker closed with no image, so it leaves the screen
                    // the same way as GoBack.
                    if (uri != null) {
                        effectChannel.send(CameraRollEffect.GoUserProfileDisplay(uri))
                    } else {
                        // If no image was selected, send a go back effect instead.
                        effectChannel.send(CameraRollEffect.GoBack)
                    }
                }
                CameraRollIntent.GoBack -> {
                    // Send navigation back effect.
                    effectChannel.send(CameraRollEffect.GoBack)
                }
            }
        }
    }

    /**
     * Launches the photo picker.
     */
    fun launchPhotoPicker() {
        // The effect waits in the buffer until the UI collects it, and each effect reaches only
        // one collector.
        viewModelScope.launch {
            effectChannel.send(CameraRollEffect.ShowPhotoPicker)
        }
    }
}
