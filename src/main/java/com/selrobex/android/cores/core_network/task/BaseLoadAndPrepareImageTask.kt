/*
 * Downloads an image from a URL to a local file path, and preloads a local image file into Picasso
 * under a stable key. Both methods switch to Dispatchers.IO. Subclasses call serverLoadImage first
 * so that the file exists when warmUpPicasso loads it.
 */
package com.selrobex.android.cores.core_network.task

import android.content.Context

import com.squareup.picasso.Picasso

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.net.URL

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

abstract class BaseLoadAndPrepareImageTask(
    callback: WorkerTask.TaskCallbacks?,
    progressPresenter: WorkerTask.ProgressPresenter?
) : ContextTask(callback, progressPresenter) {

    protected suspend fun serverLoadImage(imageUrl: String, localUrl: String) {
        withContext(Dispatchers.IO) {
            // An existing file at localUrl is kept as is and is never downloaded again.
            if (!File(localUrl).exists()) {
                val body = URL(imageUrl).content as InputStream
                // If the output file cannot be opened, the input stream is closed and the
                // exception is rethrown.
                val mOutputStream = try {
                    FileOutputStream(localUrl)
                } catch (e: Exception) {
                    body.close()
                    throw e
                }

                try {
                    val buf = ByteArray(4096)
                    var ret: Int
                    while (true) {
                        ret = body.read(buf)
                        // read returns -1 at end of stream. Otherwise only the first ret bytes are
                        // written: a read of 1000 writes buf[0..999].
                        if (ret == -1) break
                        mOutputStream.write(buf, 0, ret)
                    }
                } catch (e: IOException) {
                    e.printStackTrace()
                    File(localUrl).delete()
                } finally {
                    body.close()
                    mOutputStream.flush()
                    mOutputStream.close()
                }
            }
        }
    }

    protected suspend fun warmUpPicasso(context: Context, imageGuid: String, localUrl: String) {
        withContext(Dispatchers.IO) {
            val file = File(localUrl)
            Picasso
                .get()
                .load(file)
                .stableKey(imageGuid)
                .fetch(object : com.squareup.picasso.Callback {
                    override fun onSuccess() {

                    }

                    override fun onError(e: Exception) {

                    }
                })
        }
    }

}
