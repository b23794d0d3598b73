/*
 * Deletes either an item of an editable saved meal or a logged journal entry on the IO dispatcher,
 * broadcasts the change, and then reports the outcome on the main dispatcher.
 */
package com.selrobex.android.ui.saved_meal_host.UseCase

import android.content.Context
import com.selrobex.android.cores.core_common_utils.utils.BroadcastSupportHolder.broadcastSupport
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder.generalUtils
import com.selrobex.android.util.BroadcastSupport
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class FoodDetailsDeleteUseCase(
    private val appContext: Context,
    private val gateway: MealEntryEditUseCase.MealRemovalGateway,
) : MealEntryEditUseCase {
    override suspend fun execute(
        params: MealEntryEditUseCase.Params,
        onError: (MealEntryEditUseCase.Result2) -> Unit,
        onSuccess: () -> Unit,
    ) {
        withContext(Dispatchers.IO) {
            try {
                // The saved-meal branch wins when both ids are set; if neither branch applies,
                // nothing is deleted and onSuccess is still called.
                if (params.meal != null && params.mealItemId > 0L && params.meal.isEditable) {
                    gateway.deleteMealItem(params.mealItemId)
                    BroadcastSupport.broadcastSavedMealItemChanged(appContext)
                } else if (params.entryLocalId > 0L) {
                    gateway.deleteRecipeJournalEntry(params.entryLocalId)
                    // The meal-logged broadcast is skipped when mealType is null, and it uses the
                    // currently selected date.
                    params.mealType?.let { mealType ->
                        broadcastSupport.broadcastMealLogged(appContext, generalUtils.getSelectedDateInt(), mealType, false)
                    }
                }
                // Because this call is inside the try, an exception thrown by onSuccess is also
                // reported through onError.
                withContext(Dispatchers.Main) {
                    onSuccess()
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    onError(MealEntryEditUseCase.OtherError(e))
                }
            }
        }
    }
}
