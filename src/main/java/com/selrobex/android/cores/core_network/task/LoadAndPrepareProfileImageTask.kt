/*
 * Downloads and pre-warms each profile image URL in the given list, one at a time. Each URL gets a
 * file name from buildPhotoPath and a path in the storage directory from writeFileContent.
 * serverLoadImage and warmUpPicasso run only when both are non-null. Unlike the food image task,
 * no cache trimming happens here.
 */
package com.selrobex.android.cores.core_network.task

import android.content.Context
import com.selrobex.android.cores.core_common_utils.utils.FileIOSupportHolder
import com.selrobex.android.cores.core_network.task.WorkerTask.ProgressPresenter
import com.selrobex.android.cores.core_network.task.WorkerTask.TaskCallbacks

class LoadAndPrepareProfileImageTask(
    callbacks: TaskCallbacks?,
    progressPresenter: ProgressPresenter?,
    appContext: Context,
    userProfileUrls: List<String>
) :
    BaseLoadAndPrepareImageTask(callbacks, progressPresenter) {
    private val context: Context
    private val userProfileUrls: List<String>

    init {
        context = appContext
        this.userProfileUrls = userProfileUrls
    }


    public override suspend fun backgroundWork(vararg p0: Void?): Any? {
        for (url in userProfileUrls) {
            // An exception for one URL is swallowed, and the loop moves on to the next.
            try {
                val fileName = FileIOSupportHolder.fileIOSupport.buildPhotoPath(url)
                val file: String? = FileIOSupportHolder.fileIOSupport.writeFileContent(
                    FileIOSupportHolder.fileIOSupport.getStorageDirectory(context), fileName
                )
                if (file != null && fileName != null) {
                    serverLoadImage(url, file)
                    warmUpPicasso(context, fileName, file)
                }
            } catch (e: java.lang.Exception) {
                //do nothing
            }
        }


        // The result is null in every case; callers see only the side effects.
        return null
    }
}
