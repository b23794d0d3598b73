/*
 * Builds, without sending it, a Graph API POST to me/staging_resources that uploads one image as
 * the file parameter, labelled image/png. A file Uri is opened as a read-only descriptor through
 * newStagingRequestForFile, a content Uri is attached as it is, and any other Uri raises
 * FacebookException.
 */
package staging

import android.net.Uri
import android.os.Bundle
import android.os.ParcelFileDescriptor
import com.facebook.AccessToken
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.HttpMethod
import com.facebook.internal.Utility
import java.io.File
import java.io.FileNotFoundException

object StagingUploader {
    @JvmStatic
    @Throws(FileNotFoundException::class)
    fun newStagingRequest(
        session: AccessToken?,
        imageUri: Uri,
        callback: GraphRequest.Callback?,
    ): GraphRequest {
        // A file Uri with no path falls through to the content check and is rejected there.
        val file = if (Utility.isFileUri(imageUri)) imageUri.path else null
        if (file != null) {
            return newStagingRequestForFile(session, File(file), callback)
        }

        if (!Utility.isContentUri(imageUri)) {
            throw FacebookException("The image Uri must be either a file:// or content:// Uri")
        }

        val attachment = GraphRequest.ParcelableResourceWithMimeType(imageUri, "image/png")
        val parameters = Bundle(1).apply {
            putParcelable("file", attachment)
        }

        // The caller has to execute the returned request, and callback receives its response.
        return GraphRequest(
            session,
            "me/staging_resources",
            parameters,
            HttpMethod.POST,
            callback,
        )
    }

    @JvmStatic
    @Throws(FileNotFoundException::class)
    fun newStagingRequestForFile(
        session: AccessToken?,
        file: File?,
        callback: GraphRequest.Callback?,
    ): GraphRequest {
        // A file that cannot be opened throws FileNotFoundException, as declared.
        val descriptor =
            ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)
        val attachment = GraphRequest.ParcelableResourceWithMimeType(descriptor, "image/png")
        val parameters = Bundle(1).apply {
            putParcelable("file", attachment)
        }

        return GraphRequest(
            session,
            "me/staging_resources",
            parameters,
            HttpMethod.POST,
            callback,
        )
    }
}
