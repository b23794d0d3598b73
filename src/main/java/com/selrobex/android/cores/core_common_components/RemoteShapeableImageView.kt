/*
 * An image view that shows a picture from a local file, and first downloads it from an http URL
 * into an app cache when that file is missing. Callers set the remote and/or local path, then call
 * loadImage. If no local path was given, loadImage derives one from the URL, then either loads the
 * file at once or queues a FileDownloadThread. When the thread finishes, it signals a main-thread
 * handler, which calls reload to load the cached file through Picasso with the configured
 * placeholders, sampling and optional centre crop. XML attributes supply the placeholders and
 * border settings.
 */
package com.selrobex.android.cores.core_common_components

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.AttributeSet
import com.selrobex.android.cores.core_common_utils.utils.ApplicationUtilsHolder
import com.selrobex.android.cores.core_common_utils.utils.FileIOSupportHolder
import com.selrobex.android.cores.core_common_utils.utils.LoggerHolder
import com.google.android.material.imageview.ShapeableImageView
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import com.squareup.picasso.RequestCreator
import app.core.FileDownloadThread
import app.core.TaskQueue
import java.io.File
import java.lang.ref.WeakReference
import com.selrobex.android.R.color as ColorIds
import com.selrobex.android.R.styleable as CoreStyleableResources

open class RemoteShapeableImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet, defStyle: Int = 0) :
    ShapeableImageView(context, attrs, defStyle) {
    interface ImageLoadedToViewListener

    interface RemoteLoadedListener

    /** The local storage destination.  */
    protected var mLocal: String? = null
    /** The URL.  */
    protected var mRemote: String? = null
    /** Load thread variable.  */
    protected var mThread: FileDownloadThread? = null
    protected var cropCentreEnabled: Boolean = false
    protected var imageLoaded: Boolean = false
    /**
     * Int.MIN_VALUE means no sampling size was set, and loadIntoView checks against it to choose
     * its request path.
     */
    var samplingSize = Int.MIN_VALUE
    var borderColor: Int = 0xFFFFFFFF.toInt()
        protected set
    open var shouldShowSuccessPlaceHolder = true
    var successPlaceHolder: Drawable? = null
    var errorPlaceHolder: Drawable? = null
    protected var hasBorder: Boolean = false
    var borderThickness: Float = 0f
        protected set

    protected var imageLoadedToViewListener: ImageLoadedToViewListener?
        get() = null
        set(imageLoadedToViewListener) {}

    protected var listener: RemoteLoadedListener?
        get() = null
        set(listener) {}

    fun setOnImageLoadedToViewListener(imageLoadedToViewListener: ImageLoadedToViewListener) {
    }

    fun setOnRemoteLoadedListener(listener: RemoteLoadedListener) {
    }

    init {
        val defStyleAttr = defStyle
        val a = context.obtainStyledAttributes(
            attrs, CoreStyleableResources.remoteShapeableImageView, defStyleAttr, 0
        )

        // Placeholder drawables are read in their own try. A failure there, including running out
        // of memory while decoding, is only logged, and the border attributes are still read.
        try {
            try {
                successPlaceHolder = a.getDrawable(CoreStyleableResources.remoteShapeableImageView_successPlaceHolder)
                errorPlaceHolder = a.getDrawable(CoreStyleableResources.remoteShapeableImageView_errorPlaceHolder)
            } catch (ex: Exception) {
                LoggerHolder.logger.logException(TAG, ex)
            } catch (ofme: OutOfMemoryError) {
                // OutOfMemoryError is not an Exception, so it is wrapped in one that carries its
                // message before logging.
                LoggerHolder.logger.logException(TAG, Exception(ofme.message))
            }

            hasBorder = a.getBoolean(
                CoreStyleableResources.remoteShapeableImageView_hasBorder,
                false
            )
            borderThickness =
                a.getDimension(CoreStyleableResources.remoteShapeableImageView_borderThickness, 0f)
            // The default -1 is the same int as 0xFFFFFFFF, so a missing attribute keeps the
            // field's initial colour.
            borderColor = a.getColor(
                CoreStyleableResources.remoteShapeableImageView_borderColor,
                -1
            )
        } finally {
            a.recycle()
        }
    }

    private fun startThread() {
        // A non-null mThread means a download is already pending for this view. A second call
        // queues nothing until loadIntoView clears it.
        if (mThread == null) {
            val local = mLocal
            if (local != null) {
                val thread = FileDownloadThread(
                    mRemote,
                    local, WeakViewHandler(this)
                )
                mThread = thread
                TaskQueue.getInstance()?.enqueue(thread, TaskQueue.maxConcurrent)
            }
        }
    }

    class WeakViewHandler(remoteImageView: RemoteShapeableImageView) :
        Handler(Looper.getMainLooper()) {
        /**
         * The handler is bound to the main looper, so reload runs on the UI thread. Holding the
         * view weakly lets it be collected while a download is still queued, and the message then
         * does nothing.
         */
        private val viewRef: WeakReference<RemoteShapeableImageView?> =
            WeakReference(remoteImageView)

        override fun handleMessage(msg: Message) {
            val view: RemoteShapeableImageView? = viewRef.get()
            view?.reload()
        }
    }

    protected open fun resolveCacheFile(context: Context): File {
        return FileIOSupportHolder.getFileIOSupport().getImageCacheDirectory(context)
    }

    /**
     * The path joins the cache directory from resolveCacheFile, which subclasses may override,
     * with a file name derived from the URL. setRemoteURI compares against this same value to tell
     * whether mLocal was derived.
     */
    protected fun resolveLocalPath(context: Context, mRemote: String?): String {
        return FileIOSupportHolder.getFileIOSupport()
            .getFilePath(resolveCacheFile(context), FileIOSupportHolder.getFileIOSupport().getFileNameForUrl(mRemote ?: ""))
    }

    protected fun applyPlaceholders(creator: RequestCreator?) {
        creator?.let {
            // When a success placeholder is set, it is handed to the creator and the method
            // returns. The colour resource is used when no drawable is set, or when that first
            // call yields null. When success placeholders are off, the view's current drawable is
            // passed instead.
            if (shouldShowSuccessPlaceHolder) {
                val placeHolder = successPlaceHolder
                if (placeHolder != null) {
                    val tmp: RequestCreator? = it.n(placeHolder)
                    if (tmp == null) it.m(ColorIds.imagePlaceholder)
                    return
                } else {
                    it.m(ColorIds.imagePlaceholder)
                }
            } else {
                it.n(drawable)
            }
        }
    }

    fun loadImage(context: Context, loggingSource: String) {
        // localUri priority if file exists
        // check localUri
        // check remoteUri
        // download with remoteUri

        if (mRemote.isNullOrEmpty() && mLocal.isNullOrEmpty()) {
            return // no source to fetch
        }
        if (mLocal == null) {
            mRemote?.let {
                resolveLocalFile(getContext(), it)
            }
        }
        if (mLocal.isNullOrEmpty() && loggingSource.isNotEmpty() && mRemote.isNullOrEmpty()) {
            return
        }
        loadOrDownload(context, loggingSource)
    }

    @Synchronized
    protected open fun loadOrDownload(context: Context, loggingSource: String) {
        val imgFile = File(mLocal)
        // An existing file is shown at once, with no download. Otherwise, if a remote URL is set,
        // the parent directory is created so the download thread can write the file.
        if (imgFile.exists()) {
            loadIntoView()
        } else {
            // Not locally stored
            if (!mRemote.isNullOrEmpty()) {
                imgFile.getParentFile()?.mkdirs()
                startThread()
            }
        }
    }

    fun reload() {
        loadIntoView()
    }

    @Synchronized
    protected fun loadIntoView() {
        // Clearing mThread on each load lets a later loadOrDownload start a fresh download.
        mThread = null
        val imgFile = File(mLocal)
        val creator = Picasso.g().load(imgFile).k()
        applyPlaceholders(creator)
        errorPlaceHolder?.let {
            creator.e(it)
        }

        // Centre crop is one-shot. It is applied only together with a sampling size, and the flag
        // is then reset, so the next load takes the other path unless cropCentreEnabled is set
        // again.
        val creatorLastStep = if (samplingSize != Int.MIN_VALUE) {
            val creatorRes = creator.o(samplingSize, 0)
            if (cropCentreEnabled) {
                val tmp = creatorRes.a()
                cropCentreEnabled = false
                tmp
            } else creatorRes.l()
        } else {
            creator.g()
        }

        creatorLastStep.into(this, object : Callback {
            // A failure leaves imageLoaded unchanged. It is only logged, and only when debug
            // logging is on in the app settings.
            override fun onError(e: Exception) {
                if (ApplicationUtilsHolder.getApplicationUtils().getAppSettings().isDebugLoggingEnabled()) {
                    LoggerHolder.logger.logDebug(
                        "Image",
                        "DA is inspecting cookBookImage, onERror: ${e.message}"
                    )
                }
            }

            override fun onSuccess() {
                imageLoaded = true
                imageLoadedToViewListener
            }

        })
    }

    fun resolveLocalFile(context: Context, fileName: String?) {
        mLocal = resolveLocalPath(context, fileName)
    }

    override fun setImageBitmap(bm: Bitmap) {
        // Bitmaps set directly also count as loaded, the same as a successful Picasso load.
        imageLoaded = true
        super.setImageBitmap(bm)
    }

    fun setImgLoaded(imageLoaded: Boolean) {
        this.imageLoaded = imageLoaded
    }

    fun setLocalURI(localUri: String?) {
        this.mLocal = localUri
    }

    fun setRemoteURI(remoteUri: String?) {
        // Only values starting with "http" are accepted, so null or other strings leave both
        // fields unchanged. Example: with remote A and mLocal equal to A's cache path, setting B
        // clears mLocal, so loadImage derives B's path. A mLocal set by hand is kept.
        if (remoteUri != null && remoteUri.startsWith("http")) {
            if (remoteUri != mRemote && mRemote != null && mLocal == resolveLocalPath(context, mRemote)) mLocal = null
            this.mRemote = remoteUri
        }
    }

    companion object {
        private const val TAG = "RemoteImageView"
    }
}
