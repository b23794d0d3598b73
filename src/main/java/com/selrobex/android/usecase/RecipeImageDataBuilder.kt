/*
 * Copies a recipe image file into the cache and wraps the copy's file URI in RecipeImageData.
 */
package com.selrobex.android.usecase

import android.content.Context
import android.net.Uri
import com.selrobex.android.cores.core_common_utils.utils.FileIOSupportHolder
import com.selrobex.android.cores.core_entity.domain.RecipeImageData
import java.io.File

class RecipeImageDataBuilder(private val appContext: Context) {

    fun buildRecipeImageData(imageFilePath: String): RecipeImageData {
        val originalFile = FileIOSupportHolder.fileIOSupport.getFileForName(imageFilePath)
        // A null or nonexistent file skips the copy, which leaves copiedFile null and both paths
        // empty strings.
        val copiedFile: File? = if (originalFile?.exists() == true) {
            FileIOSupportHolder.fileIOSupport.copyToCache(appContext, originalFile)
        } else null

        val imagePathLocalToIdle = copiedFile?.let {
            Uri.fromFile(it).toString()
        } ?: ""

        // Both paths are built from the same copied file, so they always hold the same URI string.
        val imagePathLocalToHome = copiedFile?.let {
            Uri.fromFile(it).toString()
        } ?: ""

        return RecipeImageData(
            imagePathLocalToIdle,
            imagePathLocalToHome,
            0L
        )
    }
}
