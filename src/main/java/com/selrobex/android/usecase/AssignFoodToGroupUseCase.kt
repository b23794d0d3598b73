package com.selrobex.android.usecase

/**
 * Files a food under the food group the user picked for it.
 */
interface AssignFoodToGroupUseCase {
    suspend fun assign(
        data: FoodToGroupAssignment?,
        onSuccess: ((Any?) -> Unit)?,
        onFailure: ((Any?) -> Unit)?,
    )

    data class FoodToGroupAssignment(
        val foodId: Long,
        val group: Long,
    )
}
