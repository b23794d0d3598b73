/*
 * Describes the two kinds of attachment a contact-us form can carry, with each enum constant
 * supplying its own MIME type, file extension, stored-file listing, temp-file deletion,
 * compression and picker launch. Callers choose a constant and call its methods, which delegate to
 * FileIOSupport or VideoController. Picker results return through the activity's result callback,
 * where the request code tells photos from videos.
 */
package com.selrobex.android.features.feature_contact_us.ui.fragments

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.selrobex.android.FileIOSupport
import com.vincent.videocompressor.VideoController
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

enum class ContactUsFileType {
    Photo {
        override fun getContentType(): String = "image/jpeg"
        override fun getExtensionString(): String = ".JPG"
        override fun getFiles(context: Context): Array<File>
            = FileIOSupport.listContactUsImages(context)

        override fun deleteTempFile(context: Context, fileName: String) {
            FileIOSupport.deleteContactUsTempImage(context, fileName)
        }

        override suspend fun compress(
            context: Context,
            mediaOriginalPath: String,
            fileName: String,
        ) {
            // Compression runs on the Default dispatcher, so the calling coroutine suspends rather
            // than blocking its thread. The output file comes from fileName, not from the original
            // path.
            withContext(Dispatchers.Default) {
                FileIOSupport.compressImageFile(
                    context,
                    File(mediaOriginalPath),
                    FileIOSupport.getContactUsImageFile(context, fileName),
                    800,
                    80
                )
            }

        }

        override fun openPickerIntent(activity: Activity?) {
            val intent = Intent().apply {
                type = "image/*"
                action = Intent.ACTION_GET_CONTENT
            }
            // Request code 4 marks image picks. With a null activity no picker opens and no result
            // comes back.
            activity?.startActivityForResult(intent, 4)
        }
    },

    Video {
        override fun getContentType(): String = "video/mp4"
        override fun getExtensionString(): String = ".mp4"
        override fun getFiles(context: Context): Array<File>
            = FileIOSupport.listContactUsVideos(context)

        override fun deleteTempFile(context: Context, fileName: String) {
            FileIOSupport.deleteTempVideo(context, fileName)
        }

        override suspend fun compress(
            context: Context,
            mediaOriginalPath: String,
            fileName: String,
        ) {
            withContext(Dispatchers.Default) {
                // The result of convertVideo is discarded, so compress gives its caller no success
                // or failure signal.
                VideoController.getInstance().convertVideo(
                    mediaOriginalPath,
                    FileIOSupport.getContactUsVideoPath(context, fileName),
                    null
                )
            }
        }

        override fun openPickerIntent(activity: Activity?) {
            val intent = Intent().apply {
                type = "video/*"
                action = Intent.ACTION_GET_CONTENT
            }
            // Request code 3 differs from Photo's 4, so one result handler can tell video picks
            // apart.
            activity?.startActivityForResult(intent, 3)
        }
    };

    /**
     * These defaults return empty values or do nothing. Both constants override all six, so they
     * apply only to a constant that does not override them.
     */
    open fun getContentType(): String = ""
    open fun getExtensionString(): String = ""
    open fun getFiles(context: Context): Array<File> = arrayOf()
    open fun deleteTempFile(context: Context, fileName: String) {}
    open suspend fun compress(context: Context, mediaOriginalPath: String, fileName: String) {}
    open fun openPickerIntent(activity: Activity?) {}
}
