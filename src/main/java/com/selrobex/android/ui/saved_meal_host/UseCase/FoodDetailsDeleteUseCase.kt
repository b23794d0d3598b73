package com.selrobex.android.ui.saved_meal_host.UseCase

import android.content.Context
import com.selrobex.android.cores.core_common_utils.utils.broadcastSupport
import com.selrobex.android.cores.core_common_utils.utils.generalUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class FoodDetailsDeleteUseCase(
    private val appContext: Context,
    private val gateway: MealEntryEditUseCase.MealRemovalGateway,
) : MealEntryEditUseCase {
    override suspend fun execute(
        params: MealEntryEditUseCase.In,
        onError: (MealEntryEditUseCase.OtherError) -> Unit,
        onSuccess: () -> Unit,
    ) {
        withContext(Dispatchers.IO) {
            try {
                // A saved-meal item is deleted only when the meal exists, is editable and has a
                // positive item id; otherwise a positive entry local id selects the journal entry.
                if (params.meal != null && params.mealItemId > 0L && params.meal.isEditable()) {
                    gateway.deleteMealItem(params.mealItemId)
                    broadcastSupport.notifyMealItemsChanged(appContext)
                } else if (params.entryLocalId > 0L) {
                    gateway.deleteRecipeJournalEntry(params.entryLocalId)
                    params.mealType?.let { mealType ->
                        broadcastSupport.notifyFoodJournalChanged(appContext, generalUtils.currentDate(), mealType, false)
                    }
                }
                // Reached even when neither branch deleted anything, so success does not imply a
                // deletion.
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
