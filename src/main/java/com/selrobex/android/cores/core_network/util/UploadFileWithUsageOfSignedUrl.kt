/*
 * Uploads a file's bytes with an HTTP PUT to a signed URL and reports whether the status is a
 * success code. The bytes go out in chunks capped by HttpPostSupport.bufferSize. The response body
 * is then drained, and the connection is always disconnected.
 */
package com.selrobex.android.cores.core_network.util

import com.selrobex.android.cores.core_entity.domain.HttpPostSupport
import java.io.DataOutputStream
import java.io.File
import java.io.FileInputStream
import java.net.HttpURLConnection
import java.net.URL
import kotlin.math.min

/**
 * Returns true when the server answers with a success code.
 */
suspend fun uploadFileWithUsageOfSignedUrl(signedUrl: String, contentType: String, file: File): Boolean {
    // The connection is opened outside the try, so a malformed URL or a failure to open reaches
    // the caller without a disconnect.
    val urlConnection = (URL(signedUrl).openConnection()) as HttpURLConnection
    urlConnection.apply {
        setRequestProperty("Connection", "Keep-Alive")
        setRequestProperty("Content-Type", contentType)
        requestMethod = "PUT"
        doInput = true
        doOutput = true
    }

    try {
        val httpPost = DataOutputStream(urlConnection.outputStream)
        val fileInputStream = FileInputStream(file)
        try {
            val fileAllowedBufferSizeToBeRead = fileInputStream.available()
            var bufferSize = min(fileAllowedBufferSizeToBeRead, HttpPostSupport.bufferSize)
            val buffer = ByteArray(bufferSize)

            var bytesRead = fileInputStream.read(buffer, 0, bufferSize)
            // Each read is capped by available() and the buffer size. For example, a 10-byte file
            // with a larger buffer size goes out in one chunk. Then available() gives 0, read
            // returns 0, and the loop ends.
            while (bytesRead > 0) {
                httpPost.write(buffer, 0, bytesRead)
                bufferSize = min(fileInputStream.available(), HttpPostSupport.bufferSize)
                bytesRead = fileInputStream.read(buffer, 0, bufferSize)
            }
        } finally {
            fileInputStream.close()
        }
        httpPost.flush()
        httpPost.close()

        val responseCode = urlConnection.responseCode
        // The body of an error status is served on errorStream, so the stream is chosen by status
        // before it is read.
        val inputStream = if (CommunicationHelper.isSuccessCode(responseCode)) {
            urlConnection.inputStream
        } else {
            urlConnection.errorStream
        }

        CommunicationHelper.readStream(inputStream)
        return CommunicationHelper.isSuccessCode(responseCode)
    } finally {
        urlConnection.disconnect()
    }
}
