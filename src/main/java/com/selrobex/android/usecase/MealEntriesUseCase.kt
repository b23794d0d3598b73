/*
 * Declares entry sharing: SharingParams holds the same five values that EntrySharer.shareEntries
 * takes, with ifSharingImage passed as sharingImage, and failures reach the caller only as a
 * String.
 */
package com.selrobex.android.usecase

import com.selrobex.android.cores.core_entity.domain.MealType

interface MealEntriesUseCase {
    suspend fun execute(params: SharingParams, onSuccess: suspend () -> Unit, onError: (error: String) -> Unit)

    interface EntrySharer {
        suspend fun shareEntries(
            entries: List<*>,
            sharingImage: Boolean,
            imageComments: String?,
            tempImageFilePath: String?,
            mealType: MealType
        ): String
    }

    data class SharingParams(
        val entries: List<*>,
        val ifSharingImage: Boolean,
        val imageComments: String?,
        val tempImageFilePath: String?,
        val mealType: MealType
    )
}
