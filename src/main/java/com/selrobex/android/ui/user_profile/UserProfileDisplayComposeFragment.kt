/*
 * Shows a screen where the user crops a profile image and then either confirms it or retakes it,
 * and turns view-model events into activity results. createScreenContent gets the view model and
 * draws the screen through renderContent. It also starts one coroutine that collects the model's
 * one-shot events, which finish the activity or show an error dialog. User input flows the other
 * way: button clicks and the cropper's result become UserProfileDisplayUiEvent values, and
 * dispatchUiEvent routes them to view-model methods. The nested CameFromSource enum loads a bitmap
 * from an image URI, sized from push settings, for either a gallery pick or a taken photo.
 */
package com.selrobex.android.ui.user_profile

import android.content.Context
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.material3.windowsizeclass.WindowSizeClass
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.lifecycle.viewmodel.compose.viewModel
import com.selrobex.android.AppText
import com.selrobex.android.LocalAppColors
import com.selrobex.android.appTextStyle
import com.selrobex.android.cores.core_entity.domain.PushSettings
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.dialogs.ErrorDialogHelper
import com.selrobex.android.ui.FeatureNavigator
import com.selrobex.android.ui.fragments.BaseFragment
import com.smarttoolfactory.cropper.ImageCropper
import kotlinx.coroutines.flow.collectLatest
import com.selrobex.android.R

/**
 * BaseFragment receives the navigator entry for this screen, and the layout is supplied through
 * createScreenContent.
 */
class UserProfileDisplayComposeFragment :
    BaseFragment(FeatureNavigator.userProfileDisplay()) {

    /**
     * Neither window parameter is used here. The compose viewModel() helper returns the same
     * instance across recompositions, so the event collector and renderContent observe one model.
     */
    @Composable
    override fun createScreenContent(windowSizeClass: WindowSizeClass, isExpanded: Boolean) {
        val viewModel: UserProfileDisplayFragmentViewModel =
            viewModel<UserProfileDisplayFragmentViewModel>()

        renderContent(
            viewModel = viewModel,
            onUiEvent = { event -> dispatchUiEvent(viewModel, event) },
        )

        // Keyed on Unit, the effect launches once when it enters composition and is cancelled when
        // it leaves, so events are handled only while the screen is composed. collectLatest
        // cancels an unfinished handler if a newer event arrives.
        LaunchedEffect(Unit) {
            viewModel.events.collectLatest { event ->
                when (event) {
                    UserProfileDisplayFragmentViewModel.UiEvent.FinishActivity -> {
                        // Both finishing events end the host activity. They differ only in the
                        // result code the caller receives: 123 here and 789 for GoBack.
                        requireActivity().setResult(123)
                        requireActivity().finish()
                    }

                    UserProfileDisplayFragmentViewModel.UiEvent.GoBack -> {
                        requireActivity().setResult(789)
                        requireActivity().finish()
                    }

                    UserProfileDisplayFragmentViewModel.UiEvent.ShowErrorDialog -> {
                        showImageErrorDialog()
                    }
                }
            }
        }
    }

    /**
     * The dialog goes through this fragment's child fragment manager under a fixed tag, with the
     * application context rather than the activity.
     */
    private fun showImageErrorDialog() {
        ErrorDialogHelper.showTypedDialog(
            requireContext().applicationContext,
            childFragmentManager,
            "UserProfileImageErrorDialog",
            ErrorDialogHelper.ErrorDialogType.Unexpected,
        )
    }

    /**
     * Each constant decides how an image URI becomes a bitmap. getBitmap suspends, so callers must
     * run it from a coroutine, and it returns whatever processSquareImageBitmap produces, typed as
     * Any?.
     */
    @Suppress("UNUSED_PARAMETER")
    enum class CameFromSource {
        GALLERY {

            override suspend fun getBitmap(context: Context, imageUri: String): Any? {
                // Load the selected image as a bitmap
                val utils = GeneralUtilsHolder.generalUtils
                val uri = Uri.parse(imageUri)
                val settings = PushSettings.getPushSettings(context)
                // 1080 is used when no value is available
                val targetSizePx = settings?.getImageOriginalUploadPixelWidth() ?: 1080
                // The context, parsed URI and chosen pixel size are passed on unchanged. This
                // constant adds no handling of its own, so an exception from parsing or loading
                // reaches the caller.
                return utils.processSquareImageBitmap(
                    context,
                    uri,
                    targetSizePx,
                )
            }
        },
        TAKE_PHOTO {
            // Follows exactly the same steps as GALLERY, so a taken photo and a picked image get
            // identical sizing and processing.
            override suspend fun getBitmap(context: Context, imageUri: String): Any? {
                // Load the taken image as a bitmap
                val utils = GeneralUtilsHolder.generalUtils
                val uri = Uri.parse(imageUri)
                val settings = PushSettings.getPushSettings(context)
                // 1080 is used when no value is available
                val targetSizePx = settings?.getImageOriginalUploadPixelWidth() ?: 1080
                return utils.processSquareImageBitmap(
                    context,
                    uri,
                    targetSizePx,
                )
            }
        };

        private fun calculateInSampleSize(options: BitmapFactory.Options, reqWidth: Int, reqHeight: Int): Int {
            // The pair is built height first, so height takes outHeight and width takes outWidth.
            val (height: Int, width: Int) = options.run { outHeight to outWidth }
            var inSampleSize = 1

            // If neither dimension exceeds the request, the result stays 1, meaning no
            // downsampling.
            if (height > reqHeight || width > reqWidth) {
                val halfHeight: Int = height / 2
                val halfWidth: Int = width / 2

                // Doubling continues while both halved dimensions still reach the request, so the
                // result is always a power of two. For a 4000x3000 image with a 1080x1080 request,
                // the halves are 2000 and 1500: at 1 both pass and the size becomes 2, then 1000
                // and 750 fail, so 2 is returned.
                while (
                    halfHeight / inSampleSize >= reqHeight
                    && halfWidth / inSampleSize >= reqWidth
                ) {
                    inSampleSize *= 2
                }
            }

            return inSampleSize
        }

        /**
         * The default throws IllegalStateException, so every constant has to override it. GALLERY
         * and TAKE_PHOTO both do.
         */
        open suspend fun getBitmap(context: Context, imageUri: String): Any? {
            throw IllegalStateException("Wrong choice")
        }
    }

    /**
     * renderContent only reads state and reports input. All decisions happen in the view model
     * through the onUiEvent callback.
     */
    @Composable
    fun renderContent(
        viewModel: UserProfileDisplayFragmentViewModel,
        onUiEvent: (UserProfileDisplayUiEvent) -> Unit,
    ) {
        // collectAsState recomposes this function whenever viewState emits a new value.
        val uiState by viewModel.viewState.collectAsState()

        // Each click builds a fresh event instance before handing it to onUiEvent.
        fun emitPrimaryAction() = onUiEvent(UserProfileDisplayUiEvent.PrimaryActionClick())

        fun emitSecondaryAction() = onUiEvent(UserProfileDisplayUiEvent.SecondaryActionClick())

        // The cropper returns a Compose ImageBitmap, and asAndroidBitmap turns it into the Android
        // bitmap that ImageCropped carries.
        fun emitImageCropped(value: ImageBitmap) = onUiEvent(
            UserProfileDisplayUiEvent.ImageCropped(
                value.asAndroidBitmap(),
            ),
        )

        // The column stacks the title, the cropper area and the action row, all inside the system
        // bar insets.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight()
                .background(LocalAppColors.current.screenBackground)
                .systemBarsPadding(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            AppText(
                text = stringResource(R.string.user_profile_display_title).uppercase(),
                modifier = Modifier
                    .padding(top = dimensionResource(R.dimen.user_profile_display_top_padding))
                    .align(Alignment.CenterHorizontally),
                color = LocalAppColors.current.titleText,
                style = appTextStyle(),
            )
            // Weight 1f gives this box all height left over after the title and the row. While
            // userProfileBitmap is null the box stays empty, and the cropper appears once the
            // state holds a bitmap.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f),
                contentAlignment = Alignment.Center,
            ) {
                // Show the cropper once an image is available
                uiState.userProfileBitmap?.let { capturedImage ->

                    // Display the image that needs to be cropped
                    Column(
                        modifier = Modifier
                            .fillMaxSize(),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // The cropper's style, properties and crop flag all come from uiState, so
                        // the view model controls when cropping runs. A successful crop returns
                        // through emitImageCropped, and dispatchUiEvent passes it to onSendImage.
                        ImageCropper(
                            Modifier
                                .fillMaxWidth()
                                .weight(1f),
                            capturedImage,
                            "Image Cropper",
                            uiState.cropStyle,
                            uiState.cropProperties,
                            crop = uiState.crop,
                            onCropStart = {},
                            onCropSuccess = ::emitImageCropped
                        )
                    }
                }
            }
            // Both actions have weight 1f, so they split the row width equally: the primary action
            // is aligned to the start and the secondary to the end.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        top = dimensionResource(R.dimen.user_profile_display_row_padding),
                        bottom = dimensionResource(R.dimen.user_profile_display_row_padding),
                    ),
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.Start,
            ) {
                // Padding is applied before clickable, so only the text area inside the padding
                // responds to taps. A tap dispatches to startCropping.
                AppText(
                    text = stringResource(R.string.user_profile_display_primary_action).uppercase(),
                    modifier = Modifier
                        .weight(1f)
                        .padding(
                            start = dimensionResource(R.dimen.user_profile_display_side_padding),
                            top = dimensionResource(R.dimen.user_profile_display_top_padding),
                        )
                        .clickable(
                            onClick = ::emitPrimaryAction,
                        ),
                    color = LocalAppColors.current.actionText,
                    style = appTextStyle(),
                    textAlign = TextAlign.Start,
                )
                // Mirrors the primary action with end padding instead of start padding. A tap
                // dispatches to onRetakeButtonClicked.
                AppText(
                    text = stringResource(R.string.user_profile_display_secondary_action).uppercase(),
                    modifier = Modifier
                        .weight(1f)
                        .padding(
                            top = dimensionResource(R.dimen.user_profile_display_top_padding),
                            end = dimensionResource(R.dimen.user_profile_display_side_padding),
                        )
                        .clickable(
                            onClick = ::emitSecondaryAction,
                        ),
                    color = LocalAppColors.current.actionText,
                    style = appTextStyle(),
                    textAlign = TextAlign.End,
                )
            }
        }
    }

    /**
     * This is the only route from UI events to the view model: a primary click starts cropping, a
     * secondary click asks to retake, and a cropped bitmap is sent.
     */
    private fun dispatchUiEvent(
        viewModel: UserProfileDisplayFragmentViewModel,
        event: UserProfileDisplayUiEvent,
    ) {
        when (event) {
            is UserProfileDisplayUiEvent.SecondaryActionClick -> viewModel.onRetakeButtonClicked()
            is UserProfileDisplayUiEvent.PrimaryActionClick -> viewModel.startCropping()
            is UserProfileDisplayUiEvent.ImageCropped -> viewModel.onSendImage(event.bitmap)
        }
    }
}
