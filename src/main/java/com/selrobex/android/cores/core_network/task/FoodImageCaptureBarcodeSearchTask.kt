/*
 * Looks up a scanned code through the backend and, when a food id comes back, replaces the food
 * and brand names with those from the locally loaded recipe. backgroundWork first reads the stored
 * prompt timestamp to work out the shouldPrompt flag it sends with the request, then calls
 * CommunicationHelper.scanBarcode, then tries to load the matching recipe. The timestamp is only
 * read here, never written.
 */
package com.selrobex.android.cores.core_network.task

import android.content.Context
import com.selrobex.android.cores.core_common_utils.utils.SuspendDataStore
import com.selrobex.android.cores.core_entity.domain.AbstractRecipe
import com.selrobex.android.cores.core_entity.domain.Recipe
import com.selrobex.android.cores.core_network.dto.FoodBarcodeResult
import com.selrobex.android.cores.core_network.dto.ScanBarcodeRequestDTO
import com.selrobex.android.cores.core_network.util.CommunicationHelper

/**
 * A task which looks up a scanned barcode and, if a food is matched, fills in its name and brand from the recipe.
 */
class FoodImageCaptureBarcodeSearchTask(
    callback: WorkerTask.TaskCallbacks?,
    progressPresenter: WorkerTask.ProgressPresenter?,
    private val appContext: Context,
    private val code: String,
    private val dataStoreManager: SuspendDataStore,
    private val cacheDurationMillis: Long
) : BaseWorkerTask(
    callback,
    progressPresenter
) {
    override suspend fun backgroundWork(vararg args: Void?): FoodBarcodeResult? {
        return try {
            // prompt only when the last scan is at least cacheDurationMillis old
            val lastScanTimeMillis = dataStoreManager.getBarcodeVerifyPromptTimestamp(appContext)
            val now = System.currentTimeMillis()
            // Example: with cacheDurationMillis of 3,600,000 and a stored timestamp 30 minutes
            // old, the difference is 1,800,000, so shouldPrompt is false; at exactly one hour old
            // it becomes true.
            val shouldPrompt = (now - lastScanTimeMillis) >= cacheDurationMillis
            val request = ScanBarcodeRequestDTO(
                code,
                shouldPrompt
            )
            val backendResult: FoodBarcodeResult? = CommunicationHelper.scanBarcode(appContext, request)
            // Prefer the recipe's title and manufacturer name over the backend values when available
            if (backendResult != null && backendResult.foodId >= 0) {
                val abstractRecipe: AbstractRecipe? = try {
                    Recipe.loadRecipe(appContext, backendResult.foodId)
                } catch (_: Exception) {
                    null
                }
                // An empty title falls back to the backend name, but for the brand only a null
                // manufacturer name falls back; an empty one is kept.
                val enrichedName = abstractRecipe?.title?.takeIf { it.isNotEmpty() } ?: backendResult.foodName
                val enrichedBrand = abstractRecipe?.getManufacturerName() ?: backendResult.brandName
                FoodBarcodeResult(
                    foodId = backendResult.foodId,
                    barcodeId = backendResult.barcodeId,
                    shouldPrompt = backendResult.shouldPrompt,
                    foodName = enrichedName,
                    brandName = enrichedBrand
                )
            } else {
                backendResult
            }
        } catch (e: Exception) {
            null
        }
    }
}
