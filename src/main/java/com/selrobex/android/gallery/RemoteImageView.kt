/*
 * An image view that shows a picture cached as a local file, fetching it from a remote URL first
 * when the file is missing. Callers set the remote or local path, then call startLoad.
 * loadImageOperation either shows the cached file through Picasso or queues an ImageTask on the
 * shared TaskQueue. When that task finishes, MainHandler calls onLoadRetry on the main thread,
 * which runs setFromLocal to display the file. mThread marks a pending download so the same view
 * does not queue twice, and setFromLocal clears it. Placeholder, error and border settings come
 * from XML attributes.
 */
package com.selrobex.android.gallery

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.util.AttributeSet
import com.selrobex.android.R.color as ColorIds
import com.selrobex.android.R.styleable as StyleableIds
import com.selrobex.android.ApplicationUtils
import com.selrobex.android.FileIOSupport
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.ui.CircleTransformation
import com.selrobex.android.util.Logger
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import com.squareup.picasso.RequestCreator
import java.io.File
import java.lang.ref.WeakReference

open class RemoteImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet, defStyle: Int = 0) : androidx.appcompat.widget.AppCompatImageView(context, attrs, defStyle) {
    interface ImageLoadedListener {
        fun onImageLoaded(riv: RemoteImageView)
    }

    /**
     * Download queued for this view. While it is non-null, queueDownload returns early, until
     * setFromLocal clears it.
     */
    protected var mThread: ImageTask? = null
    protected var imageLoadedToViewListener: ImageLoadedListener? = null
    protected open fun getCacheDirectory(context: Context): File {
        return FileIOSupport.getCacheDirectory(context)!!
    }

    protected fun buildLocalPath(context: Context, filename: String?): String {
        // Joins the cache directory with the name FileIOSupport.buildPhotoPath derives from
        // filename. A null filename or a null result falls back to an empty string.
        return File(getCacheDirectory(context), FileIOSupport.buildPhotoPath(filename ?: "") ?: "").path
    }

    private fun queueDownload() {
        if (mThread != null) return
        val local = mLocal
        if (local != null) {
            val task = ImageTask(mRemote, local, MainHandler(this))
            mThread = task
            val queue = TaskQueue.getInstance()
            // defaultLimit is 1, which differs from the queue's default priority of 0. So when
            // other tasks are waiting, this one is inserted at index 1, right behind the head,
            // rather than at the end.
            if (queue != null) queue.enqueue(task, TaskQueue.defaultLimit)
        }
    }

    /**
     * Called by MainHandler once the queued download has finished, whether or not it succeeded.
     * setFromLocal then hands whatever file exists at the local path to Picasso.
     */
    fun onLoadRetry() {
        if (GeneralUtilsHolder.generalUtils.isDebugEnabled()) Logger.debug("Image", "DA is inspecting cookBookImage, onHandleMessage")
        setFromLocal()
    }

    fun updateLocalPath(context: Context, filename: String?) {
        mLocal = buildLocalPath(context, filename)
    }

    /**
     * Runs on the main looper so onLoadRetry can touch the view. The weak reference lets the view
     * be collected while a download is pending, in which case the message is dropped.
     */
    class MainHandler(remoteImageView: RemoteImageView) : Handler(Looper.getMainLooper()) {
        private val viewRef = WeakReference(remoteImageView)

        override fun handleMessage(msg: Message) {
            val view = viewRef.get() ?: return
            view.onLoadRetry()
        }

    }

    /**
     * Local file path in the cache
     */
    protected var mLocal: String? = null
    protected var hasBorder = false
    /**
     * Int.MIN_VALUE means no explicit size, so setFromLocal uses fit() instead of resizing to this
     * width.
     */
    var samplingSize = Int.MIN_VALUE
    /**
     * Applies to the next load only, because setFromLocal resets it after using centerCrop.
     */
    protected var cropCentreEnabled = false
    fun isImgLoaded(): Boolean {
        return imageLoaded
    }

    /**
     * Remote file URL
     */
    protected var mRemote: String? = null
    fun setImgLoaded(imgLoaded: Boolean) {
        imageLoaded = imgLoaded
    }

    /**
     * When false, the current drawable is kept as the placeholder while loading.
     */
    open var shouldShowSuccessPlaceHolder = true
    /**
     * Placeholder shown while the image loads.
     */
    var successPlaceHolder: Drawable? = null
    /**
     * Placeholder shown when the image fails to load.
     */
    var errorPlaceHolder: Drawable? = null
    var borderThickness = 0f
        protected set
    var borderColor = -1
        protected set
    /**
     * Did image load.
     * @return boolean
     */
    var imageLoaded = false
        protected set

    /**
     * Set the local file path the image is loaded from.
     * @param localUriText
     */
    fun setLocalURI(localUriText: String?) {
        mLocal = localUriText
    }

    /**
     * Set the data notifier for image loaded.
     * @param l ImageLoadedListener instance
     */
    fun setOnImageLoadedToViewListener(l: ImageLoadedListener) {
        imageLoadedToViewListener = l
    }

    interface RemoteLoadedListener

    protected var listener: RemoteLoadedListener?
        get() = null
        set(value) {}

    fun setOnRemoteLoadedListener(listener: RemoteLoadedListener) {}

    /**
     * Set the remote URI of the image; values not starting with "http" are ignored.
     * @param remoteUriText
     */
    fun setRemoteURI(remoteUriText: String?) {
        if (remoteUriText == null) return
        // The prefix check also accepts https URLs.
        if (remoteUriText.startsWith("http")) {
            // When the remote URL changes and the local path was the one derived from the old URL,
            // the local path is cleared so that startLoad derives it again. For example, with
            // remote A and local buildLocalPath(A), setting B clears local. A local path set
            // through setLocalURI to anything else is kept.
            if (remoteUriText != mRemote && mRemote != null && mLocal == buildLocalPath(context, mRemote)) mLocal = null
            mRemote = remoteUriText
        }
    }

    // Reads the placeholder and border attributes.
    init {
        val array = context.obtainStyledAttributes(attrs, StyleableIds.RemoteImageView, 0, 0)
        try {
            // Drawable loading failures, including running out of memory, are logged and leave the
            // placeholders null. The border attributes are still read afterwards.
            try {
                successPlaceHolder = array.getDrawable(StyleableIds.RemoteImageView_successPlaceHolder)
                errorPlaceHolder = array.getDrawable(StyleableIds.RemoteImageView_errorPlaceHolder)
            } catch (e: java.lang.Exception) {
                Logger.logException(TAG, e)
            } catch (e: OutOfMemoryError) {
                Logger.logException(TAG, Exception(e.message))
            }
            hasBorder = array.getBoolean(StyleableIds.RemoteImageView_hasBorder, false)
            borderThickness = array.getDimension(StyleableIds.RemoteImageView_borderThickness, 0f)
            borderColor = array.getColor(StyleableIds.RemoteImageView_borderColor, Color.WHITE)
        } finally {
            // The typed array is recycled even when reading it throws.
            array.recycle()
        }
    }

    /**
     * Set the image
     * @param bm bitmap
     */
    override fun setImageBitmap(bm: Bitmap) {
        // Marks the view as loaded for bitmaps set directly, outside the Picasso callback.
        imageLoaded = true
        super.setImageBitmap(bm)
    }

    protected fun applyPlaceHolder(requestCreator: RequestCreator?) {
        requestCreator ?: return
        // Keeps whatever is currently on screen during the load, so the view does not flash back
        // to a placeholder.
        if (!shouldShowSuccessPlaceHolder) {
            requestCreator.placeholder(drawable)
        } else {
            successPlaceHolder?.let {
                // Picasso returns the same creator from placeholder, so this return is taken
                // whenever a success placeholder exists. The theme colour is used only when none
                // is set.
                if (requestCreator.placeholder(it) != null) return
            }
            requestCreator.placeholder(ColorIds.theme_igf_background)
        }
    }

    protected fun isPlaceholderDisabled(): Boolean {
        return false
    }

    protected open fun loadImageOperation(context: Context, loggingSource: String) {
        // A cached file is shown at once. Otherwise a remote URL is required, and the cache
        // directories are created so the task can write the file.
        val localImageFile = File(mLocal)
        if (localImageFile.exists()) {
            if (GeneralUtilsHolder.generalUtils.isDebugEnabled()) Logger.debug("Image", "DA is inspecting cookBookImage, loadImageOperation")
            setFromLocal()
            return
        }
        if (TextUtils.isEmpty(mRemote)) return
        localImageFile.parentFile?.mkdirs()
        queueDownload()
    }

    fun startLoad(context: Context, loggingSource: String = "") {
        if (TextUtils.isEmpty(mRemote) && TextUtils.isEmpty(mLocal)) return
        // The remote URL itself is the name the cache path is built from, so the same URL always
        // maps to the same file.
        if (mLocal == null && mRemote != null) updateLocalPath(getContext(), mRemote)
        if (Logger.isEnabled()) {
            Logger.debug(TAG, "DA mRemote value: $mRemote")
            Logger.debug(TAG, "DA mLocal value: $mLocal")
        }

        if (!TextUtils.isEmpty(mLocal) || TextUtils.isEmpty(loggingSource) || !TextUtils.isEmpty(mRemote)) loadImageOperation(context, loggingSource)
    }

    protected fun setFromLocal() {
        // Clearing this lets a later startLoad queue a fresh download if the file is gone.
        mThread = null
        if (GeneralUtilsHolder.generalUtils.isDebugEnabled()) Logger.debug("Image", "DA is inspecting cookBookImage, setFromLocal")
        val imageFile = File(mLocal)
        val scaleTask: RequestCreator = Picasso.get().load(imageFile).noFade().also {
            if (isPlaceholderDisabled()) {
                it.placeholder(android.R.color.transparent)
                it.transform(CircleTransformation())
            } else {
                applyPlaceHolder(it)
                errorPlaceHolder?.let { td -> it.error(td) }
            }
        }

        // A height of 0 lets Picasso derive the height from the aspect ratio. For example, a
        // samplingSize of 300 turns a 1200x800 image into 300x200.
        val downScale: RequestCreator = if (samplingSize != Int.MIN_VALUE) {
            scaleTask.resize(samplingSize, 0).let {
                if (cropCentreEnabled) {
                    it.centerCrop().also { cropCentreEnabled = false }
                } else it.centerInside()
            }
        } else {
            // fit() defers decoding until the view has been measured, then scales the image to the
            // view's size.
            scaleTask.fit()
        }

        downScale.into(this, object : Callback {
            override fun onSuccess() {
                imageLoaded = true
                imageLoadedToViewListener?.onImageLoaded(this@RemoteImageView)
            }

            // Errors only log, leaving imageLoaded unchanged and notifying no listener.
            override fun onError(e: Exception) {
                if (GeneralUtilsHolder.generalUtils.isDebugEnabled()) Logger.debug("Image", "DA is inspecting cookBookImage, onERror: " + e.message)
            }

        })
    }

    companion object {
        private val TAG = "RemoteImageView"

        private const val MAX_SIZE = 540
        private const val CACHE_HOURS = 36
        /**
         * CACHE_MILLIS works out to 36 × 3,600,000 = 129,600,000 ms.
         */
        private val HOUR_MILLIS = java.util.concurrent.TimeUnit.HOURS.toMillis(1)
        /**
         * 36 hours in milliseconds.
         */
        private val CACHE_MILLIS = CACHE_HOURS * HOUR_MILLIS
    }
}
