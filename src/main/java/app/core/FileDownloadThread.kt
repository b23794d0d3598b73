/*
 * Downloads one URL to a local path on its own thread, skipping the transfer when the file already
 * exists, then sends STATE_DONE to a softly held Handler. State moves from idle to queued in start
 * and to done at the end of run, whether or not the download succeeded; start only begins the
 * thread while idle, so later calls are ignored. getId is replaced by the URL's hash so a queue
 * can recognise the same URL twice.
 */
package app.core

import android.os.Handler
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.lang.ref.SoftReference
import java.net.URL

class FileDownloadThread(url: String?, mLocal: String, handler: Handler) :
    Thread() {
    private val mUrl: String?
    private val mLocalPath: String
    private var mState: Int
    private var mHandler: SoftReference<Handler>?

    override fun getId(): Long {
        val url = mUrl
        // Falls back to the thread's own id when the URL is null; distinct URLs with equal hashes
        // share an id.
        return url?.hashCode()?.toLong() ?: super.getId()
    }

    override fun run() {
        try {
            if (!File(mLocalPath).exists()) {
                val url = URL(mUrl)
                val conn = url.getContent() as InputStream
                val outStream = try { FileOutputStream(mLocalPath) } catch (e: IOException) { conn.close(); throw e }
                var bufferReaded = -1
                try {
                    val buffer = ByteArray(1024 * 4)
                    while (conn.read(buffer).also { bufferReaded = it } != -1) {
                        outStream.write(buffer, 0, bufferReaded)
                    }
                } catch (e: IOException) {
                    e.printStackTrace()
                    // Deletes the partial file so a later run does not skip it as already
                    // downloaded.
                    File(mLocalPath).delete()
                } finally {
                    conn.close()
                    outStream.flush()
                    outStream.close()
                }
            }
        } catch (e: Exception) {
            // download failures are ignored; the task is still marked done
        }
        synchronized(this) { mState = STATE_DONE }
        val handler = getHandler()
        if (handler != null) {
            handler.sendEmptyMessage(STATE_DONE)
        }
    }

    override fun start() {
        if (getDownloadState() == STATE_IDLE) {
            synchronized(this) { mState = STATE_QUEUED }
            super.start()
        }
    }

    fun getHandler(): Handler? {
        return if (mHandler == null) null else mHandler!!.get()
    }

    @Synchronized
    fun getDownloadState(): Int {
        return mState
    }

    fun setHandler(handler: Handler?) {
        if (handler == null) return
        // A null handler leaves the previous one in place.
        mHandler = SoftReference(handler)
    }

    companion object {
        private val STATE_IDLE = 0
        private val STATE_QUEUED = 1
        private val STATE_DONE = 2
        fun getStateDone(): Int {
            return STATE_DONE
        }

        fun getStateIdle(): Int {
            return STATE_IDLE
        }
    }

    init {
        mUrl = url
        mLocalPath = mLocal
        mHandler = SoftReference(handler)
        mState = STATE_IDLE
    }
}
