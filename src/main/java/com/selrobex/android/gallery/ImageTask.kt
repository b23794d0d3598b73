/*
 * Downloads one remote image on its own thread into a local file, and skips the download when that
 * file already exists. It then marks itself done and sends an empty message, whose what code is
 * the done value, to its handler. The handler is held through a soft reference and can be replaced
 * before start, which is how the task queue routes the completion message through itself. State
 * moves from pending to running to done, and every read and write of it is synchronized because
 * start and run happen on different threads.
 */
package com.selrobex.android.gallery

import android.os.Handler
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.util.Logger
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.lang.ref.SoftReference
import java.net.URL

class ImageTask(remote: String?, local: String, handler: Handler) : Thread() {
    fun getHandler(): Handler? {
        return if (handlerRef == null) null else handlerRef!!.get()
    }
    private var handlerRef: SoftReference<Handler>? = null

    private val remoteUrl: String?
    private val localPath: String

    private var state = pending
    override fun getId(): Long {
        // Tasks for the same remote URL get the same id, which the queue uses to drop duplicates.
        // With no URL, the thread's own id is used.
        return remoteUrl?.hashCode()?.toLong() ?: super.getId()
    }

    init {
        remoteUrl = remote
        localPath = local
        handlerRef = SoftReference(handler)
    }

    fun setHandler(handler: Handler?) {
        if (handler == null) return
        handlerRef = SoftReference(handler)
    }

    @Synchronized
    fun getTaskState(): Int {
        return state
    }

    override fun run() {
        try {
            val localImageFile = File(localPath)
            if (!localImageFile.exists()) {
                val mis = URL(remoteUrl).content as InputStream
                val fos = try {
                    FileOutputStream(localPath)
                } catch (e: Exception) {
                    mis.close()
                    throw e
                }
                try {
                    val buffer = ByteArray(4096)
                    var len = 0
                    len = mis.read(buffer)
                    while (len != -1) {
                        fos.write(buffer, 0, len)
                        len = mis.read(buffer)
                    }
                } catch (ie: IOException) {
                    ie.printStackTrace()
                    // Removes the partly written file so that the existence check in a later run
                    // does not treat it as complete.
                    localImageFile.delete()
                } finally {
                    mis.close()
                    fos.flush()
                    fos.close()
                }
            }
        } catch (e: Exception) {
            if (GeneralUtilsHolder.generalUtils.isDebugEnabled()) Logger.debug("Image", "DA is inspecting cookBookImage, onERror, ignore: " + e.message)
        }
        // Reached after success and after any caught failure, so the handler is notified either
        // way.
        synchronized(this) {
            state = done
        }
        getHandler()?.sendEmptyMessage(done)
    }

    override fun start() {
        // Only a pending task starts, and later calls are ignored, since a Java thread cannot be
        // started twice.
        if (getTaskState() == pending) {
            synchronized(this) { state = running }
            super.start()
        }
    }

    companion object {
        private const val pending = 0
        private const val running = 1
        private const val done = 2

        val pendingState: Int
            get() = pending

        val doneState: Int
            get() = done
    }
}
