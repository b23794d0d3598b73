/*
 * Marks the food's call-to-action as confirmed in the data store, then submits the food's group
 * classification on the IO dispatcher and hands either the result or the exception to whichever
 * optional callback was supplied.
 */
package com.selrobex.android.usecase

import android.content.Context
import com.selrobex.android.cores.core_common_utils.utils.SuspendDataStore
import com.selrobex.android.cores.core_network.util.CommunicationHelper
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class AssignFoodToGroupImpl(
    val appContext: Context,
    private val dsManager: SuspendDataStore,
) : AssignFoodToGroupUseCase {
    override suspend fun assign(params: AssignFoodToGroupUseCase.FoodToGroupAssignment?, onResult: ((Any?) -> Unit)?, onError: ((Any?) -> Unit)?) {
        // params is force-unwrapped before the try, so a null params throws to the caller instead
        // of reaching onError.
        dsManager.recordIfCtaConfirmed(appContext, params!!.foodId)
        try {
            val result = withContext(Dispatchers.IO) {
                CommunicationHelper.submitFoodClassified(appContext, params.foodId, params.group)
            }
            onResult?.invoke(result)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            onError?.invoke(e)
        }
    }
}
