/*
 * Hosts the user profile display screen: it inflates the view binding, attaches a router to the
 * view model's actions, and hands the binding to a controller and a binder, with the binder
 * redrawing on each view-state emission. The binding exists only between onCreateView and
 * onDestroyView. The nested enum loads a profile image from a file path by decoding a downsampled
 * bitmap, resolving its URI through PhotoProvider and passing both to Utils.prepareBitmap.
 */
package com.selrobex.android.ui.user_profile

import android.content.ContentResolver
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import com.selrobex.android.cores.core_common_utils.utils.logger
import com.selrobex.android.cores.core_provider.PhotoProvider
import com.selrobex.android.ui.FragmentLayouts
import com.selrobex.android.ui.fragments.AbstractFragment
import com.selrobex.android.util.Utils
import databinding.UserProfileDisplayFragmentBinding
import java.io.File

class UserProfileDisplayFragment : AbstractFragment(FragmentLayouts.userProfileDisplay()) {
    /**
     * Null outside the view's lifetime; it is cleared in onDestroyView so the fragment does not
     * keep the destroyed view hierarchy alive.
     */
    private var binding: UserProfileDisplayFragmentBinding? = null
    val viewModel by viewModels<UserProfileDisplayFragmentViewModel>()
    private val keepState = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        UserProfileDisplayFragmentBinding.inflate(inflater, container, false).apply {
            binding = this
        }?.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The router observes with the fragment as owner, while the view state below is observed
        // with viewLifecycleOwner, which drops that observer when the view is destroyed.
        UserProfileDisplayRouter(this, viewModel.actions)

        binding?.let { binding ->
            UserProfileDisplayController(binding, viewModel)

            val binder = UserProfileDisplayBinder(binding)
            viewModel.viewState.observe(viewLifecycleOwner) {
                binder.bind(it)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    // Nothing to set up outside of the controller and binder.
    override fun setupViews() {
    }

    override fun isDataLoaded(): Boolean {
        return true
    }

    /**
     * Both constants load the image the same way; the base getBitmap throws only if a constant
     * does not override it.
     */
    enum class CameFromSource {
        GALLERY {
            override fun getBitmap(
                contentResolver: ContentResolver,
                imagePath: String,
                context: Context
            ): Bitmap? {
                val bitmap = decodeSampledBitmapFromFile(imagePath) ?: return null
                val photoUri = PhotoProvider.uriForFile(File(imagePath))
                return Utils.prepareBitmap(context, bitmap, photoUri, imagePath)
            }
        },
        TAKE_PHOTO {
            override fun getBitmap(
                contentResolver: ContentResolver,
                imagePath: String,
                context: Context
            ): Bitmap? {
                val bitmap = decodeSampledBitmapFromFile(imagePath) ?: return null
                val photoUri = PhotoProvider.uriForFile(File(imagePath))
                return Utils.prepareBitmap(context, bitmap, photoUri, imagePath)
            }
        };

        open fun getBitmap(
            contentResolver: ContentResolver,
            imagePath: String,
            context: Context
        ): Bitmap? {
            throw IllegalStateException("Wrong choice")
        }

        /**
         * Doubles the sample size while halving the image would still meet the requested size.
         * Example: a 4000x3000 image with a 1000x750 target has halves of 2000x1500; at sizes 1
         * and 2 both quotients still meet the target, so the size grows to 4, then 375 falls below
         * 750 and 4 is returned.
         */
        private fun calculateInSampleSize(options: BitmapFactory.Options, reqWidth: Int, reqHeight: Int): Int {
            val (height: Int, width: Int) = options.run { outHeight to outWidth }
            var inSampleSize = 1
            if (height > reqHeight || width > reqWidth) {
                val halfHeight = height / 2
                val halfWidth = width / 2
                while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth)
                    inSampleSize *= 2
            }
            return inSampleSize
        }

        fun decodeSampledBitmapFromFile(imagePath: String) = try {
            // The first decode only reads the dimensions into options without allocating pixels;
            // the second decodes at the computed sample size, aiming at a quarter of the original
            // width and height.
            val options = BitmapFactory.Options().apply {
                inJustDecodeBounds = true
            }
            BitmapFactory.decodeFile(imagePath, options)
            options.inSampleSize = calculateInSampleSize(options, options.outWidth / 4, options.outHeight / 4)
            options.inJustDecodeBounds = false
            BitmapFactory.decodeFile(imagePath, options)
        } catch (e: Exception) {
            logger().logException("UserProfileDisplayFragment", "Profile loading error", e)
            null
        }
    }

    override fun isRetainingState(): Boolean {
        return keepState
    }
}
