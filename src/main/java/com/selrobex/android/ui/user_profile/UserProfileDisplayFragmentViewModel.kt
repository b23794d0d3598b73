/*
 * Backs a profile-photo preview screen that loads an image from a URI kept in saved state, shows
 * it for cropping and sends the cropped result to be saved. Raw data lives in a State held in
 * LiveData, and each change is mapped through stateMapper into a ViewState that the screen reads
 * as a StateFlow. One-off navigation and error signals go out through a SharedFlow. Loading starts
 * in init, cropping is switched on by startCropping, and onSendImage only works once prepareData
 * has stored the push settings.
 */
package com.selrobex.android.ui.user_profile

import android.app.Application
import android.content.Context
import android.graphics.Bitmap
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.selrobex.android.FileIOSupport
import com.selrobex.android.cores.core_common_utils.utils.mutate
import com.selrobex.android.cores.core_common_utils.utils.transformLiveData
import com.selrobex.android.cores.core_entity.domain.PushSettings
import com.selrobex.android.ui.user_profile.usecase.ProfileImageSaver
import com.selrobex.android.util.BroadcastSupport
import com.selrobex.android.viewmodel.AbstractViewModel
import com.smarttoolfactory.cropper.model.OutlineType
import app.cropper.CropOutlineProperty
import app.cropper.CropProperties
import app.cropper.CropStyle
import app.cropper.CropperDefaults
import crop.AspectRatio
import app.cropmodel.RectCropShape
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * appContext must be an Application, since it is cast to one for the base class and for loadData;
 * any other Context throws ClassCastException.
 */
class UserProfileDisplayFragmentViewModel(
    val appContext: Context,
    private val stateMapper: ProfileDisplayMapper,
    private val saveProfileImage: ProfileImageSaver,
    private val savedStateHandle: androidx.lifecycle.SavedStateHandle
) : AbstractViewModel(appContext as Application) {

    data class State(
        val pushSettings: PushSettings? = null,
        val userProfileBitmap: ImageBitmap? = null,
        val isCropping: Boolean = false
    )

    /**
     * The crop defaults fix a square 1:1, non-rotatable crop with a rounded-rect outline and
     * 20-pixel handles.
     */
    data class ViewState(
        val imageOriginalUploadPixelWidth: Int = Int.MIN_VALUE,
        val imageOriginalUploadJpgQualityPercentage: Int = Int.MIN_VALUE,
        val userProfileBitmap: ImageBitmap? = null,
        val cropProperties: CropProperties = CropperDefaults.createCropState(
            handleSize = 20f,
            outlineProperty = CropOutlineProperty(
                OutlineType.RoundedRect,
                RectCropShape(0, "Rect")
            ),
            aspectRatio = AspectRatio(1.0f),
            rotatable = false,
            fixedAspectRatio = true
        ),
        val cropStyle: CropStyle = CropperDefaults.createCropStyle(),
        val crop: Boolean = false
    )

    sealed interface UiEvent {
        data object FinishActivity : UiEvent
        data object GoBack : UiEvent
        data object ShowErrorDialog : UiEvent
    }

    private val stateLiveData: LiveData<State> = MutableLiveData(State())
    private val viewStateLiveData: LiveData<ViewState> =
        stateLiveData.transformLiveData(stateMapper::toDisplayState)

    /**
     * Seeded from the LiveData only when it already holds a value, otherwise from a default
     * ViewState; after that the flow changes only where stateMapper.toDisplayState is called by
     * hand after a mutation.
     */
    private val viewStateFlow = MutableStateFlow(viewStateLiveData.value ?: ViewState())
    val viewState: StateFlow<ViewState> = viewStateFlow.asStateFlow()

    /**
     * No replay or buffer, so an event emitted while no one collects is dropped.
     */
    private val eventChannel = MutableSharedFlow<UiEvent>()
    val events: SharedFlow<UiEvent> = eventChannel.asSharedFlow()

    private val isTakePhoto: Boolean
        get() = this.cameFromSource == UserProfileDisplayComposeFragment.CameFromSource.TAKE_PHOTO

    /**
     * A missing "came_from" entry counts as TAKE_PHOTO, which also makes isTakePhoto true.
     */
    private val cameFromSource: UserProfileDisplayComposeFragment.CameFromSource
        get() = savedStateHandle.get<UserProfileDisplayComposeFragment.CameFromSource>("came_from")
            ?: UserProfileDisplayComposeFragment.CameFromSource.TAKE_PHOTO

    init {
        viewModelScope.launch {
            dataResult.value = loadData(appContext as Application)
        }
    }

    override suspend fun prepareData(context: Context) {
        val pushSettings = PushSettings.getPushSettings(context)
        val bitmap = getUserProfileBitmap()

        // Main.immediate runs the LiveData update on the main thread and starts at once when
        // already there.
        viewModelScope.launch(Dispatchers.Main.immediate) {
            stateLiveData.mutate {
                it.copy(
                    pushSettings = pushSettings,
                    userProfileBitmap = bitmap?.asImageBitmap()
                )
            }
            state?.let {
                viewStateFlow.value =
                    stateMapper.toDisplayState(it)
            }
            // A file was given but holds no image: the screen's error dialog, once it collects.
            if (bitmap == null && savedStateHandle.get<String>("user_profile_file_uri") != null) {
                // Suspends until a collector subscribes, because emitting before that would lose
                // the dialog event.
                eventChannel.subscriptionCount.first { it > 0 }
                eventChannel.emit(UiEvent.ShowErrorDialog)
            }
        }
    }

    /**
     * Sets the cropping flag and pushes the newly mapped view state so the screen can switch into
     * crop mode.
     */
    fun startCropping() {
        stateLiveData.mutate {
            it.copy(isCropping = true)
        }
        state?.let {
            viewStateFlow.value = stateMapper.toDisplayState(it)
        }
    }


    val state: State?
        get() = stateLiveData.value

    /**
     * The read runs on the IO dispatcher; with no stored URI it returns null without asking the
     * source to decode anything.
     */
    private suspend fun getUserProfileBitmap(): Bitmap? {
        return withContext(Dispatchers.IO) {
            val uriString =
                savedStateHandle.get<String>("user_profile_file_uri")
                    ?: return@withContext null
            cameFromSource.getBitmap(appContext, uriString) as Bitmap?
        }
    }

    /**
     * Returns true only when FileIOSupport gives back a file; a null file or any exception thrown
     * while writing gives false.
     */
    private suspend fun saveProfileImage(
        context: Context,
        userProfileBitmap: Bitmap,
        imageUploadPixelWidth: Int,
        imageJpgQualityPercentage: Int
    ): Boolean = withContext(Dispatchers.IO) {
        try {
            val file = FileIOSupport.saveUserProfileBitmap(
                context,
                userProfileBitmap,
                imageUploadPixelWidth,
                imageJpgQualityPercentage
            )
            file != null
        } catch (e: Exception) {
            false
        }
    }

    /**
     * For a photo just taken, a retake broadcast is sent and the activity closes; for any other
     * source the screen only goes back.
     */
    fun onRetakeButtonClicked() {
        viewModelScope.launch {
            when {
                isTakePhoto -> {
                    BroadcastSupport.instance.broadcastRetakeProfilePhoto(appContext)
                    eventChannel.emit(UiEvent.FinishActivity)
                }

                else -> {
                    eventChannel.emit(UiEvent.GoBack)
                }
            }
        }
    }

    /**
     * Nothing happens if pushSettings is still null, because the upload width and JPEG quality
     * come from it. Once the save succeeds, a saved broadcast goes out; a taken photo then goes
     * back and any other source finishes the activity, the reverse of the retake path. A failed
     * save shows the error dialog instead.
     */
    fun onSendImage(convertedBitmap: Bitmap) {
        viewModelScope.launch {
            state?.pushSettings?.let { pushSettings ->
                saveProfileImage.execute(
                    params = ProfileImageSaver.Params(
                        convertedBitmap = convertedBitmap,
                        imageOriginalUploadPixelWidth = pushSettings.getImageOriginalUploadPixelWidth(),
                        imageOriginalUploadJpgQualityPercentage = pushSettings.getImageOriginalUploadJpgQualityPercentage()
                    ),
                    onFailure = {
                        eventChannel.emit(UiEvent.ShowErrorDialog)
                    }
                ) {

                    BroadcastSupport.instance.broadcastProfileImageSaved(appContext)

                    when {
                        isTakePhoto -> {
                            eventChannel.emit(UiEvent.GoBack)
                        }

                        else -> {
                            eventChannel.emit(UiEvent.FinishActivity)
                        }
                    }
                }
            }
        }
    }
}
