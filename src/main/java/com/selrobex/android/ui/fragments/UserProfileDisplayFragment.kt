/*
 * Shows a captured or picked image in an oval, fixed-ratio crop view and saves the cropped result
 * as the user's profile image. setupView reads the image path and source from the fragment
 * arguments, decodes a downsampled bitmap through CameFromSource, and wires the confirm and cancel
 * buttons. Confirm starts an asynchronous crop, and its completion listener stores the bitmap in
 * the view model and passes it to sendBitmap. sendBitmap saves the image with the push settings,
 * then either shows an error dialog or leaves the screen and broadcasts that the profile was
 * saved.
 */
package com.selrobex.android.ui.fragments

import android.content.ContentResolver
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.selrobex.android.FileIOSupport
import com.selrobex.android.cores.core_common_utils.utils.IAnalyticsUtils
import com.selrobex.android.cores.core_common_utils.utils.getLogUtils
import com.selrobex.android.cores.core_entity.domain.PushSettings
import com.selrobex.android.cores.core_provider.PhotoProvider
import com.selrobex.android.dialogs.ErrorDialogHelper
import com.selrobex.android.ui.FragmentInfo
import com.selrobex.android.util.BroadcastSupport
import com.selrobex.android.util.Utils
import com.selrobex.android.viewmodel.UserProfileDisplayFragmentViewModel
import com.theartofdev.edmodo.cropper.CropImageView

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import databinding.FragmentUserProfileDisplayBinding

import java.io.File

class UserProfileDisplayFragment :
    AbstractFragment(FragmentInfo.userProfileDisplay()) {

    /**
     * Both constants decode the same way: a sampled decode of the file, then orientation
     * correction using the file's provider URI. The source only changes how sendBitmap and the
     * cancel button leave the screen.
     */
    enum class CameFromSource {
        GALLERY {
            override fun getBitmap(contentResolver: ContentResolver, imagePath: String, context: Context): Bitmap? {
                return decodeSampledBitmapFromFile(imagePath)?.let {
                    Utils.fixBitmapOrientation(
                        context,
                        it,
                        PhotoProvider.getUri(File(imagePath)),
                        imagePath
                    )
                }
            }
        },
        TAKE_PHOTO {
            override fun getBitmap(contentResolver: ContentResolver, imagePath: String, context: Context): Bitmap? {
                return decodeSampledBitmapFromFile(imagePath)?.let {
                    Utils.fixBitmapOrientation(
                        context,
                        it,
                        PhotoProvider.getUri(File(imagePath)),
                        imagePath
                    )
                }
            }
        };

        private fun calculateInSampleSize(
            options: BitmapFactory.Options, reqWidth: Int,
            reqHeight: Int
        ): Int {
            // These values come from the bounds-only decode, so they are the full image size.
            val (height: Int, width: Int) = options.run { outHeight to outWidth }
            var inSampleSize = 1

            // Example: a 4000x3000 file requests 1000x750, giving halves 2000x1500. The size goes
            // 1 to 2 (2000>=1000, 1500>=750), then 2 to 4 (1000>=1000, 750>=750), then stops at 8
            // because 1500/8 is below 750. It returns 4. An image no larger than the request keeps
            // 1.
            if (height > reqHeight || width > reqWidth) {

                val halfHeight: Int = height / 2
                val halfWidth: Int = width / 2

                // Calculate the largest inSampleSize value that is a power of 2 and keeps both
                // height and width larger than the requested height and width.
                while (halfHeight / inSampleSize >= reqHeight
                    && halfWidth / inSampleSize >= reqWidth
                ) {
                    inSampleSize *= 2
                }
            }

            return inSampleSize
        }

        fun decodeSampledBitmapFromFile(
            imagePath: String
        ): Bitmap? {
            // Any exception is logged and yields null. decodeFile also returns null for a file it
            // can't decode, so callers must handle a null bitmap.
            return try {
                // First decode with inJustDecodeBounds=true to check dimensions
                return BitmapFactory.Options().run {
                    // The first pass only fills outWidth and outHeight and allocates no pixels.
                    // The request is a quarter of those, so large images shrink by about four in
                    // each dimension.
                    inJustDecodeBounds = true
                    BitmapFactory.decodeFile(imagePath, this)

                    // Calculate inSampleSize
                    inSampleSize = calculateInSampleSize(this, outWidth / 4, outHeight / 4)

                    // Decode bitmap with inSampleSize set
                    inJustDecodeBounds = false

                    // The same Options is reused with inJustDecodeBounds cleared, so this pass
                    // returns a real bitmap with each side divided by inSampleSize.
                    BitmapFactory.decodeFile(imagePath, this)
                }
            }catch (e: Exception) {
                getLogUtils().logError("UserProfileDisplayFragment", "Profile loading error", e)
                null
            }
        }

        /**
         * Reached only by a constant that does not override getBitmap. Both current constants
         * override it.
         */
        open fun getBitmap(contentResolver: ContentResolver, imagePath: String, context: Context): Bitmap? {
            throw IllegalStateException("Wrong choice")
        }
    }

    /**
     * Non-null only between onCreateView and onDestroyView, so every use goes through a safe call.
     */
    private var binding: FragmentUserProfileDisplayBinding? = null
    private var isInitialized: Boolean = false

    fun getProfileViewModel() = (model as UserProfileDisplayFragmentViewModel)

    /**
     * A missing or non-matching "came_from" argument falls back to TAKE_PHOTO.
     */
    private fun getCameFromSource() = arguments?.getSerializable("came_from") as? CameFromSource ?: CameFromSource.TAKE_PHOTO

    private fun getFoodImageFilePath() = arguments?.getString("food_image_capture_image_file_path")

    private fun isTakePhoto() = getCameFromSource() == CameFromSource.TAKE_PHOTO

    /**
     * A null bitmap does nothing. Any save exception is swallowed and leaves imageSaved false, so
     * it shows the same error dialog as a null save result.
     */
    private fun sendBitmap(bitmap: Bitmap?) {
        bitmap?.apply {
            launch {
                val context = requireContext()
                var imageSaved = false

                val pushSettings = PushSettings.loadPushSettings(context)

                try {
                    imageSaved = FileIOSupport.saveImage(context, bitmap, pushSettings.pushId, pushSettings.pushKey) != null
                } catch (e: Exception) {}

                // The dialog, navigation and activity calls touch UI, so they run on the main
                // dispatcher.
                withContext(Dispatchers.Main) {
                    if (!imageSaved) {
                        ErrorDialogHelper.showError(context, parentFragmentManager, "UserProfileImageErrorDialog", ErrorDialogHelper.ErrorDialogType.Unexpected)
                    } else {
                        // TAKE_PHOTO returns within the host. The other source finishes the
                        // activity with result code 123. The saved-profile broadcast is sent in
                        // both cases.
                        if(getCameFromSource() == CameFromSource.TAKE_PHOTO) {
                            navigateBack()
                        } else {
                            activity?.setResult(123)
                            activity?.finish()
                        }
                        BroadcastSupport.notifyProfileSaved(requireContext())
                    }
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentUserProfileDisplayBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewReady() {}

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * Nothing is configured without a path argument. A null decoded bitmap still reaches
     * setImageBitmap and the button wiring.
     */
    override fun setupView() {
        getFoodImageFilePath()?.apply {
            getCameFromSource().getBitmap(
                requireActivity().contentResolver,
                this,
                requireContext()
            ).apply {
                binding?.cropImageView?.setImageBitmap(this)
                binding?.cropImageView?.setFixedAspectRatio(true)
                binding?.cropImageView?.setAutoZoomEnabled(false)
                binding?.cropImageView?.cropShape = CropImageView.CropShape.OVAL
                binding?.cropImageView?.scaleType = CropImageView.ScaleType.FIT_CENTER
                // Fires when the getCroppedImageAsync call from the confirm button completes,
                // carrying the oval-cropped bitmap.
                binding?.cropImageView?.setOnCropImageCompleteListener { view, result ->
                    getProfileViewModel().avatarBitmap = result.bitmap
                    sendBitmap(getProfileViewModel().avatarBitmap)
                }

                binding?.confirmButton?.setOnClickListener {
                    requireContext().trackEvent(
                        IAnalyticsUtils.ProfileEvents.category,
                        IAnalyticsUtils.ProfileEvents.action,
                        IAnalyticsUtils.ProfileEvents.saveLabel)
                    binding?.cropImageView?.getCroppedImageAsync()
                }

                binding?.cancelButton?.setOnClickListener {
                    requireContext().trackEvent(
                        IAnalyticsUtils.ProfileEvents.category,
                        IAnalyticsUtils.ProfileEvents.action,
                        IAnalyticsUtils.ProfileEvents.cancelLabel)
                    // For TAKE_PHOTO, the activity finishes after 400 ms. isFragmentAlive guards
                    // against the fragment being gone by the time the delayed action runs.
                    if(isTakePhoto()) {
                        BroadcastSupport.notifyProfileUpdated(requireContext())
                        // close the screen after a short delay
                        binding?.cropImageView?.postDelayed({
                            if (isFragmentAlive())
                                activity?.finish()
                        }, 400)
                    } else navigateBack()
                }
            }
        }
    }

    override fun isNavigable(): Boolean {
        return true
    }

    override fun checkInitialized(): Boolean {
        return isInitialized
    }

    /**
     * The type that getProfileViewModel casts model to.
     */
    override fun getViewModelClass(): Class<*> = UserProfileDisplayFragmentViewModel::class.java
}
