/*
 * Writes a published meal plan as UTF-8 JSON to a file in the meal plan data directory. The file
 * is named from the plan's id. The plan is mapped to a DTO and serialized by a Gson instance that
 * has the DTO's own serializer registered.
 */
package com.selrobex.android

import android.content.Context
import com.selrobex.android.cores.core_common_utils.abstract_entity.EntityFactory
import com.selrobex.android.cores.core_entity.model.MealPlanRecord
import com.selrobex.android.cores.core_network.dto.DTOPublishedMealPlan
import com.google.gson.GsonBuilder
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import app.mapper.PublishedMealPlanMapper

internal suspend fun savePublishedMealPlanToFile(
    publishedMealPlan: EntityFactory?,
    context: Context
) {
    // A null plan returns before any file name is built or disk is touched.
    if (publishedMealPlan == null) return
    // The registered adapter makes Gson write the DTO in its custom format instead of using plain
    // reflection.
    val gson = GsonBuilder()
        .registerTypeAdapter(
            DTOPublishedMealPlan::class.java,
            DTOPublishedMealPlan.DTOPublishedMealPlanSerializer()
        )
        .create()

    val name = FileIOSupport.constructPublishedMealPlanName(
        context,
        publishedMealPlan.id
    )
    val file = File(FileIOSupport.getMealPlanDataDir(context), name)
    file?.let {
        try {
            // Only MealPlanRecord instances are written; for any other type, the method returns
            // without creating the file.
            if (publishedMealPlan !is MealPlanRecord)
                return
            // FileOutputStream truncates an existing file, and the use blocks close both streams
            // even when writing throws.
            FileOutputStream(it).use { fos ->
                BufferedOutputStream(fos).use { bos ->
                    bos.write(
                        gson.toJson(
                            PublishedMealPlanMapper().mapToDto(publishedMealPlan)
                        ).toByteArray(
                            Charsets.UTF_8
                        )
                    )
                }
            }
        } catch (e: Exception) {
            // write failures are ignored
        }
    }
}
