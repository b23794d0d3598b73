/*
 * Downloads and pre-warms an image for each food item that has an image URL, keeping the files in
 * the cache directory. It is the background step of a BaseLoadAndPrepareImageTask. For each item
 * it trims the cache, builds a file name from the URL and gets a target path from
 * writeFileContent. It then calls serverLoadImage and warmUpPicasso with that path.
 */
package com.selrobex.android.cores.core_network.task

import android.content.Context
import com.selrobex.android.cores.core_common_utils.utils.FileIOSupportHolder
import com.selrobex.android.cores.core_entity.domain.FoodItem
import com.selrobex.android.cores.core_network.task.WorkerTask.ProgressPresenter
import com.selrobex.android.cores.core_network.task.WorkerTask.TaskCallbacks

class LoadAndPrepareFoodImageTask(
    callbacks: TaskCallbacks?,
    progressPresenter: ProgressPresenter?,
    appContext: Context,
    itemImageUrls: List<FoodItem>
) :
    BaseLoadAndPrepareImageTask(callbacks, progressPresenter) {
    private val context: Context
    private val itemImageUrls: List<FoodItem>

    init {
        context = appContext
        this.itemImageUrls = itemImageUrls
    }


    public override suspend fun backgroundWork(vararg p0: Void?): Any? {
        for (item in itemImageUrls) {
            val url = item.imageUrl
            // Items with a null URL are skipped before the cache is trimmed, so they cost no file
            // work.
            if (url == null) continue

            // An exception for one item is swallowed, and the loop goes on with the next item.
            try {
                FileIOSupportHolder.fileIOSupport.trimCache(context, imageSize)
                val fileName = FileIOSupportHolder.fileIOSupport.buildPhotoPath(url)
                val file: String? = FileIOSupportHolder.fileIOSupport.writeFileContent(
                    FileIOSupportHolder.fileIOSupport.getCacheDirectory(context), fileName
                )
                // Both the file name and the path must be non-null; otherwise no download or
                // warm-up runs for this item.
                if (fileName != null && file != null) {
                    serverLoadImage(url, file)
                    warmUpPicasso(context, fileName, file)
                }
            } catch (e: java.lang.Exception) {
                //do nothing
            }
        }



        return null
    }

    companion object {
        private val imageSize = 1
    }
}
