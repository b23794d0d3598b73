/*
 * Loads a published meal plan stored as JSON in the meal-plan data directory, parses it with Gson
 * and maps it to a MealPlanRecord.
 */
package com.selrobex.android

import android.content.Context
import app.mapper.PublishedMealPlanMapper
import com.selrobex.android.cores.core_entity.model.MealPlanRecord
import com.selrobex.android.cores.core_network.dto.DTOPublishedMealPlan
import com.google.gson.GsonBuilder
import java.io.File
import java.io.FileInputStream

suspend fun Context.readPublishedMealPlan(publishedMealPlanId: Long): MealPlanRecord? {
    // Non-positive ids are rejected before any file access.
    if (publishedMealPlanId <= 0) return null
    val fileName = FileIOSupport.constructPublishedMealPlanName(this, publishedMealPlanId)
    val fileRead = File(FileIOSupport.getMealPlanDataDir(this), fileName)
    try {
        // use closes the stream even on the early return inside it.
        FileInputStream(fileRead).use { fileInputStream ->
            val data = ByteArray(fileInputStream.available())
            // An empty file reads zero bytes and falls through to null.
            if (fileInputStream.read(data) > 0) {
                val stringIn = String(data)
                // Parsing goes through the registered DTOPublishedMealPlanDeserializer.
                val gson = GsonBuilder().registerTypeAdapter(DTOPublishedMealPlan::class.java, DTOPublishedMealPlan.DTOPublishedMealPlanDeserializer()).create()
                // JSON text of null makes fromJson return null, so '!!' throws and the catch below
                // turns it into a null result.
                return PublishedMealPlanMapper().mapToDomain(gson.fromJson(stringIn, DTOPublishedMealPlan::class.java)!!)
            }
        }
    } catch (e: Exception) {
        // an unreadable meal plan file is ignored
    }
    return null
}
