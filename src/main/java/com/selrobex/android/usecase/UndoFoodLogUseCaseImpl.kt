/*
 * Undoes a logged food entry: the gateway work runs on the I/O dispatcher and yields a private
 * Outcome, after which exactly one of onSuccess or onError is invoked on the main dispatcher. Only
 * the initial delete can produce a failure; the later gateway calls cannot change the result.
 * Every catch rethrows cancellation before handling other exceptions.
 */
package com.selrobex.android.usecase

import com.selrobex.android.cores.core_common_utils.utils.LoggerHolder
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class UndoFoodLogUseCaseImpl(
    private val gateway: EntryDeleter.DeletedEntryDao,
    private val ioDispatcher: CoroutineDispatcher,
    private val mainDispatcher: CoroutineDispatcher,
) : EntryDeleter {

    /**
     * Uses the real IO and Main dispatchers; the primary constructor lets callers substitute
     * others.
     */
    constructor(gateway: EntryDeleter.DeletedEntryDao) : this(
        gateway = gateway,
        ioDispatcher = Dispatchers.IO,
        mainDispatcher = Dispatchers.Main,
    )

    private sealed interface Outcome {
        data object Success : Outcome
        data class Failure(val error: EntryDeleter.DeleteResult) : Outcome
    }

    override suspend fun deleteEntry(
        params: EntryDeleter.DeleteParams,
        onSuccess: () -> Unit,
        onError: (EntryDeleter.DeleteResult) -> Unit,
    ) {
        // The outcome is fully computed before switching, so callbacks never run on the I/O
        // dispatcher.
        val outcome = withContext(ioDispatcher) { undo(params) }
        withContext(mainDispatcher) {
            when (outcome) {
                Outcome.Success -> onSuccess()
                is Outcome.Failure -> onError(outcome.error)
            }
        }
    }

    private suspend fun undo(params: EntryDeleter.DeleteParams): Outcome {
        val entry: EntryDeleter.DeletedEntry? = try {
            // A null return means no entry matched the local id; a thrown exception becomes a
            // Persistence failure carrying it.
            gateway.deleteEntry(params.entryLocalId)
        } catch (e: CancellationException) {
            // Rethrown ahead of the generic catch so cancellation propagates instead of being
            // reported as a Persistence failure.
            throw e
        } catch (e: Exception) {
            return Outcome.Failure(EntryDeleter.DeleteResult.Persistence(e))
        }
        if (entry == null) {
            LoggerHolder.logger.debug(TAG, "undo: no entry with local id ${params.entryLocalId}")
            return Outcome.Failure(EntryDeleter.DeleteResult.EntryGone)
        }

        // The remaining steps are best effort: failures are logged and the undo still succeeds.
        if (params.countedForReminders) {
            try {
                gateway.loadDeletions()
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                LoggerHolder.logger.logException(TAG, e)
            }
        }
        try {
            // Tracking and recording both receive the entry returned by the delete, not the
            // request parameters.
            gateway.trackFoodDelete(entry)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            LoggerHolder.logger.logException(TAG, e)
        }
        try {
            gateway.recordDeletion(entry)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            LoggerHolder.logger.logException(TAG, e)
        }

        return Outcome.Success
    }

    private companion object {
        const val TAG = "UndoFoodLogUseCase"
    }
}
