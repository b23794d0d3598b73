/*
 * Hands all loading to Picasso instead of the task queue. An existing cached file is loaded from
 * disk; otherwise the remote URL is loaded directly, with both kinds of load keyed by the name
 * buildPhotoPath derives. After a successful remote load, the displayed bitmap and the cache file
 * location go to the subclass's onImageBitmapReady, which decides what to do with them. Loads from
 * disk skip that step.
 */
package com.selrobex.android.gallery

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.util.AttributeSet
import com.selrobex.android.FileIOSupport
import com.selrobex.android.ui.CircleTransformation
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import com.squareup.picasso.RequestCreator
import java.io.File

abstract class RemoteImageViewV2 @JvmOverloads constructor(context: Context, attrs: AttributeSet, defStyle: Int = 0) : RemoteImageView(context, attrs, defStyle) {
    protected abstract fun onImageBitmapReady(context: Context, file: File, bitmap: Bitmap)

    /**
     * Applies the placeholders and the sampling size to the request.
     */
    private fun applyRequestOptions(requestCreator: RequestCreator?): RequestCreator? {
        if (!isPlaceholderDisabled()) {
            applyPlaceHolder(requestCreator)
            errorPlaceHolder?.let { requestCreator?.error(it) }
        }
        val requestCreatorAdjusted = if (samplingSize != Int.MIN_VALUE) {
            // The elvis fallbacks only matter when no creator was given, in which case null is
            // passed through.
            val downScale = requestCreator?.resize(samplingSize, 0) ?: requestCreator
            // As in the parent class, centre crop applies to one load and is then switched off.
            if (cropCentreEnabled) (downScale?.centerCrop() ?: downScale).also { cropCentreEnabled = false } else downScale?.centerInside() ?: downScale
        } else requestCreator?.fit() ?: requestCreator
        return requestCreatorAdjusted
    }

    override fun loadImageOperation(context: Context, loggingSource: String) {
        val localImageFile = File(mLocal ?: "")
        val localImageExists = localImageFile.exists()
        val requestCreator: RequestCreator?
        if (localImageExists) {
            // The cached file gets only the placeholder, with no resize and no error drawable.
            requestCreator = FileIOSupport.buildPhotoPath(mLocal ?: "")?.let { fileName ->
                Picasso.get().load(localImageFile).stableKey(fileName).noFade().also { it ->
                    applyPlaceHolder(it)
                }
            }
        } else {
            requestCreator = FileIOSupport.buildPhotoPath(mRemote ?: "")?.let { fileName ->
                Picasso.get().load(mRemote ?: "").stableKey(fileName).noFade().also {
                    applyPlaceHolder(it)
                    // Picasso's creator methods change the creator itself, so the returned value
                    // is not needed here.
                    applyRequestOptions(it)
                }
            }
        }
        if (isPlaceholderDisabled() && requestCreator != null) {
            requestCreator.transform(CircleTransformation())
        }
        requestCreator?.into(this, object : Callback {
            // Failures leave imageLoaded false and notify no listener.
            override fun onError(e: Exception) {}
            override fun onSuccess() {
                when {
                    localImageExists -> {
                    }
                    // For remote loads, the shown drawable is taken as a BitmapDrawable and its
                    // bitmap is passed on. Local loads skip this, since the file already exists.
                    drawable != null -> (this@RemoteImageViewV2.drawable as BitmapDrawable).bitmap!!.let { onImageBitmapReady(context, localImageFile, it) }
                }
                imageLoaded = true
                imageLoadedToViewListener?.onImageLoaded(this@RemoteImageViewV2)
            }
        })

    }

    companion object {
        private val TAG17 = "RemoteImageViewV2"
    }
}
