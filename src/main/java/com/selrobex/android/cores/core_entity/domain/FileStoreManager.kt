/*
 * Keeps one domain object as serialized text in a single named file, either in app-private
 * internal storage or in the cache directory, depending on internalStorage. save serializes the
 * object to UTF-8 bytes and writes them. load checks that the file exists and, with useTimeout,
 * that it is younger than the object's cache timeout. It then reads all the bytes and passes them
 * to an XML parser that fills in the object it was given. load, save and delete log their errors
 * and return false instead of throwing, while the companion deleteAll clears matching cache files
 * for all instances at once.
 */
package com.selrobex.android.cores.core_entity.domain

import android.content.Context
import com.selrobex.android.cores.core_common_utils.utils.LoggerHolder
import shared.StoreManager
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.ByteArrayInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.nio.charset.Charset

/**
 * [FileStoreManager] class
 * Read/write and save files for serialized data
 */
open class FileStoreManager(
    private val context: Context,
    private val fileName: String,
    private var useTimeout: Boolean,
    private var internalStorage: Boolean,
    private var logging: Boolean
) : StoreManager {
    companion object {
        private val TAG: String = "FileStoreManager"

        /**
         * Removes every cache-directory file whose name contains filePrefix anywhere, not only at
         * the start, and leaves internal-storage files alone. Any exception, including listFiles
         * giving no array, is caught and reported.
         */
        fun deleteAll(context: Context, filePrefix: String) {
            if (LoggerHolder.logger.isEnabled())
                LoggerHolder.logger.debug(TAG, "--- Deleting all cached items")
            try {
                val dir = File(context.cacheDir.path)
                dir.listFiles().forEach { file ->
                    if (file.name.contains(filePrefix)) {
                        file.delete()
                    }
                }
            } catch (ex: Exception) {
                LoggerHolder.logger.reportError(TAG, "Error during deleteAll, with filePrefix: $filePrefix", ex)
            }
        }
    }

    override suspend fun load(data: BaseDomainObject): Boolean {
        var bais: InputStream? = null
        try {
            // This exception only gives the error report a stack trace; it is never thrown.
            val missingCredentialError = Exception("Missing credential")

            if (!fileExists()) return false

            // With useTimeout, a file older than the object's timeout is treated the same as
            // having no cached data, so load returns false.
            if (useTimeout) {
                val cacheTimeOutPeriod = data.getCacheTimeoutPeriod(context)
                if (!isCacheValid(cacheTimeOutPeriod)) {
                    if (logging)
                        LoggerHolder.logger.reportError(TAG, "Missing credential: cache is invalid", missingCredentialError)
                    return false
                }
            }

            // The whole file is read into memory before parsing. A read or parse failure goes to
            // the catch below and makes load return false.
            bais = ByteArrayInputStream(readBytes())
            DomainObjectXmlParser().parse(bais, data)
            return true
        } catch (ex: Exception) {
            LoggerHolder.logger.reportError(TAG, "Problem loading object from store ", ex, true, logging)
        } finally {
            try {
                bais?.close()
            } catch (ignore: Exception) {
            }
        }

        return false
    }


    /**
     * ttl is in milliseconds and is compared with the file's last-modified time. For example, ttl
     * 3,600,000 and a file saved ten minutes ago gives 600,000 < 3,600,000, so the cache is valid.
     * A missing file or any exception leaves the result false.
     */
    protected open fun isCacheValid(ttl: Long): Boolean {
        val isLogging = LoggerHolder.logger.isEnabled()

        var isCacheValid = false
        try {
            val file: File? = if (internalStorage) {
                context.getFileStreamPath(fileName)
            } else {
                File(context.cacheDir.path, fileName)
            }
            if (file?.exists()!!) {
                // Check TTL
                val timeSinceLastUpdate: Long = System.currentTimeMillis() - file.lastModified()
                isCacheValid = timeSinceLastUpdate < ttl
                if (isLogging) LoggerHolder.logger.debug(
                    TAG,
                    "HAS CACHE " + fileName + " " + file.lastModified()
                )
            }
        } catch (ex: Exception) {
        }

        if (!isCacheValid && isLogging)
            LoggerHolder.logger.debug(TAG, "CACHE for " + fileName + " IS INVALID. Need to reload.")
        return isCacheValid
    }

    /**
     * Uses the same location choice as the other methods. Any exception counts as the file being
     * absent.
     */
    open fun fileExists(): Boolean {
        try {
            val file: File? = if (internalStorage) {
                context.getFileStreamPath(fileName)
            } else {
                File(context.cacheDir.path, fileName)
            }
            if (file?.exists()!!)
                return true
        } catch (ignore: Exception) {
        }
        return false
    }

    /**
     * Returns true even when serialize gives null or an empty string. In that case nothing is
     * written and any existing file stays as it was.
     */
    override fun save(data: BaseDomainObject): Boolean {
        try {
            val serializedData = data.serialize()
            if (serializedData != null && serializedData != "") {
                val fileData = serializedData.toByteArray(Charset.forName("UTF-8"))
                writeBytes(fileData)
            }
            return true
        } catch (ex: Exception) {
            LoggerHolder.logger.reportError(TAG, "Error in saveToStore " + fileName, ex)
        }
        return false
    }

    /**
     * Both branches return false when there was no file to remove. An exception is reported and
     * also gives false.
     */
    override fun delete(): Boolean {
        if (LoggerHolder.logger.isEnabled())
            LoggerHolder.logger.debug(TAG, "--- Deleting cached recipe $fileName")
        try {
            return if (internalStorage) {
                context.deleteFile(fileName)
            } else {
                val file = File(context.cacheDir.path, fileName)
                file.delete()
            }
        } catch (ex: Exception) {
            LoggerHolder.logger.reportError(TAG, "Error during deleting $fileName", ex)
        }
        return false
    }

    /**
     * The buffer is sized by available() and filled with one read call. An IOException is rethrown
     * as a plain Exception that names the file, which load then catches.
     */
    internal fun readBytes(): ByteArray {
        var bis: BufferedInputStream? = null
        var fileInputStream: FileInputStream? = null

        try {
            fileInputStream = if (internalStorage) {
                context.openFileInput(fileName)
            } else {
                val file = File(context.cacheDir.path, fileName)
                FileInputStream(file)
            }
            bis = BufferedInputStream(fileInputStream)
            val buffer = ByteArray(bis.available())
            bis.read(buffer)
            if (LoggerHolder.logger.isEnabled())
                LoggerHolder.logger.debug(TAG, "LOAD $fileName")
            return buffer
        } catch (e: IOException) {
            throw Exception("Can't load from file $fileName. Error: ${e.message}")
        } finally {
            if (bis != null)
                bis.close()
            fileInputStream?.close()
        }
    }


    /**
     * Empty data returns early, so an existing stored file is kept. In internal-storage mode,
     * openFileOutput with MODE_PRIVATE replaces the stored file in place.
     */
    private fun writeBytes(data: ByteArray) {
        val isLoggingEnabled = LoggerHolder.logger.isEnabled()

        if (data.isEmpty()) {
            if (isLoggingEnabled) {
                LoggerHolder.logger.debug(TAG, "No data to save.")
            }
            return
        }

        var fileOutputStream: FileOutputStream? = null
        var bos: BufferedOutputStream? = null
        var written: File? = null

        try {
            fileOutputStream = if (internalStorage) {
                context.openFileOutput(fileName, Context.MODE_PRIVATE)
            } else {
                // Written to a file of its own, then moved over the stored one: a load at the same
                // time (another page's refresh) reads the old file or the new, never an empty one.
                written = File.createTempFile("$fileName.tmp", null, context.cacheDir)
                FileOutputStream(written)
            }
            bos = BufferedOutputStream(fileOutputStream)

            bos.write(data)
            bos.flush()

            if (isLoggingEnabled) {
                LoggerHolder.logger.debug(TAG, "SAVE $fileName")
            }
        } catch (e: IOException) {
            // Discarding the partly written temp file leaves the stored file untouched.
            written?.delete()
            throw Exception("Can't write to file $fileName. Error: ${e.message}")
        } finally {
            bos?.close()
            fileOutputStream?.close()
        }
        // Runs only after both streams are closed, so the moved file is complete. In
        // internal-storage mode written stays null and nothing is moved.
        written?.renameTo(File(context.cacheDir.path, fileName))
    }

}
