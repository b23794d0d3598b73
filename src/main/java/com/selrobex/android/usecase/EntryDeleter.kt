package com.selrobex.android.usecase

import com.selrobex.android.cores.core_common_utils.utils.IMealType

interface EntryDeleter {
    suspend fun deleteEntry(
        params: DeleteParams,
        onSuccess: () -> Unit,
        onError: (DeleteResult) -> Unit,
    )

    /** Failures that [deleteEntry] can report. */
    sealed class DeleteResult {
        data object EntryGone : DeleteResult()
        data class Persistence(val cause: Throwable) : DeleteResult()
    }

    data class DeleteParams(
        val entryLocalId: Long,
        val countedForReminders: Boolean,
    )

    data class DeletedEntry(val recipeId: Long, val mealType: IMealType, val dateInt: Int)

    interface DeletedEntryDao {
        suspend fun trackFoodDelete(entry: DeletedEntry)
        /**
         * Unlike the others, this is not a suspend function, so it can be called outside a
         * coroutine.
         */
        fun recordDeletion(entry: DeletedEntry)
        suspend fun loadDeletions()
        /**
         * Keyed by the entry's local id, which [DeletedEntry] itself does not carry; null when no
         * entry has that id.
         */
        suspend fun deleteEntry(id: Long): DeletedEntry?
    }
}
