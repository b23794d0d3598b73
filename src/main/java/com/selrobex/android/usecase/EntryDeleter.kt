package com.selrobex.android.usecase

import com.selrobex.android.cores.core_common_utils.utils.IMealType

interface EntryDeleter {
    suspend fun deleteEntry(
        params: Params,
        onSuccess: () -> Unit,
        onFailure: (Any?) -> Unit,
    )

    /** Failures that [deleteEntry] can report. */
    sealed class DeleteResult {
        data object EntryGone : DeleteResult()
        data class Persistence(val cause: Throwable) : DeleteResult()
    }

    data class Params(
        val entryLocalId: Long,
        val countedForReminders: Boolean,
    )

    data class DeletedEntry(val recipeId: Long, val mealType: IMealType, val dateInt: Int)

    interface DeletedEntryDao {
        suspend fun save(entry: DeletedEntry)
        /**
         * Unlike [save], this is not a suspend function, so it can be called outside a coroutine.
         */
        fun recordDeletion(entry: DeletedEntry)
        suspend fun load(): List<DeletedEntry>
        /**
         * Keyed by the entry's local id, which [DeletedEntry] itself does not carry.
         */
        suspend fun remove(entryLocalId: Long)
    }
}
