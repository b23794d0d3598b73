/*
 * Builds the screen's first state. It reads two counts from push settings into recommended energy
 * and image width, and restores arguments from the saved state handle. It then resolves an image
 * URI and writes the screen size, URI and weight sharing type into the state flow. After that it
 * either marks the trial capture as already sent or processes the image. Last, it sets the loading
 * flag to true.
 */
package com.selrobex.android.viewmodel

import android.app.Application
import android.net.Uri
import com.selrobex.android.FileIOSupport
import com.selrobex.android.cores.core_common_utils.abstract_entity.PushSettingsFactoryHolder
import com.selrobex.android.cores.core_common_utils.utils.UIUtilsHolder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.update
import java.io.File

/**
 * Coroutine execution for initial data load.
 */
internal class InitialLoadCoroutine(
    private val model: FoodCaptureDisplayComposableViewModel,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        val pushSettingsFactory = PushSettingsFactoryHolder.getPushSettingsFactory()
        val app = model.getAppContext()
        // Runs only when getText returns non-null. Otherwise recommended energy and image width
        // keep their current values.
        pushSettingsFactory.getText(app)?.let {
            model.accessSetRecommendedEnergy(it.getSecondCount())
            model.accessSetImageWidth(it.getThirdCount())
        }
        model.accessRetrieveArguments(model.accessGetSavedStateHandle())
        val imageFilePath = model.accessGetImageFilePath()
        // The sources are checked in order: a non-empty file path, then a non-empty image source,
        // then a file named by a non-empty food image GUID. An empty string counts as absent, so a
        // path of "" with a non-empty source uses the source.
        val imageUri = when {
            imageFilePath?.isNotEmpty() == true -> Uri.fromFile(File(imageFilePath))
            model.accessGetImageSource()?.isNotEmpty() == true -> model.accessGetImageSource()
            model.accessGetFoodImageGuid()?.isNotEmpty() == true -> {
                val fileName = FileIOSupport.instance.getFileForName(
                    FileIOSupport.instance.getStorageRoot(model.getAppContext()),
                    model.accessGetFoodImageGuid()
                )
                // If the GUID file is not on disk, imageUri is null instead of pointing to a
                // missing file.
                if (File(fileName).exists()) Uri.fromFile(File(fileName)) else null
            }
            else -> null
        }
        model.getState().update { state ->
            val application = model.getApplication<Application>()
            val screenWidth = UIUtilsHolder.getUiUtils().getScreenWidth(application)
            val screenHeight = UIUtilsHolder.getUiUtils().getScreenHeight(application)
            // The smaller screen dimension is used as width, the larger one as height
            val width = minOf(screenWidth, screenHeight)
            val height = maxOf(screenWidth, screenHeight)
            state.copy(
                screenWidth = width,
                screenHeight = height,
                imageUri = imageUri,
                weightSharing = model.accessWeightSharingType(),
            )
        }
        // Only a stored true skips processing. A missing key or false goes to accessProcessImage.
        // Only the skip branch clears isLoading here.
        if (model.accessGetSavedStateHandle().get<Boolean>("sfs_trial_capture_already_sent") == true) {
            model.getState().update {
                it.copy(isLoading = false, trialCaptureState = TrialCaptureState.AlreadySent)
            }
        } else {
            model.accessProcessImage()
        }
        // Set after either branch, so in the processing branch it happens only once
        // accessProcessImage returns.
        model.getLoadingState().value = true
    }
}
