/*
 * Shares the meal entries through the gateway on the IO dispatcher, then switches to the main
 * dispatcher to persist the data store and call onSuccess. Any exception along that path is passed
 * to onError as its toString text.
 */
package com.selrobex.android.usecase

import android.content.Context
import com.selrobex.android.cores.core_common_utils.utils.SuspendDataStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class FoodImageCaptureDisplaySaveUseCaseImpl(
    private val appCtx: Context,
    private val gateway: MealEntriesUseCase.EntrySharer,
    private val dsManager: SuspendDataStore) :
    MealEntriesUseCase {

    override suspend fun execute(
        params: MealEntriesUseCase.SharingParams,
        onSuccess: suspend () -> Unit,
        onError: (error: String) -> Unit
    ) {
        // Persisting happens only after shareEntries returns normally, so a failed share never
        // reaches persist or onSuccess.
        withContext(Dispatchers.IO) {
            try {
                gateway.shareEntries(
                    params.entries,
                    params.ifSharingImage,
                    params.imageComments,
                    params.tempImageFilePath,
                    params.mealType
                )

                withContext(Dispatchers.Main) {
                    dsManager.persist(appCtx)
                    onSuccess()
                }
            } catch (ex: Exception) {
                withContext(Dispatchers.Main) {
                    onError(ex.toString())
                }
            }
        }
    }
}
