/*
 * Runs DeleteAccountUseCase with a stub gateway that returns a fixed answer and records which of
 * execute's two callbacks fired. A true answer must reach only the success callback, while false
 * must reach only the outcome callback, with Cancelled.
 */
package com.selrobex.android.features.feature_delete_account.usecase

import android.app.Application
import com.selrobex.android.cores.core_common_utils.utils.IterableHelper
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DeleteAccountUseCaseTest {

    /**
     * Returns the constructor's value on every call, so the use case sees no network.
     */
    private class FixedGateway(private val deleted: Boolean) :
        DeleteAccountUseCaseContract.DeleteAccountGatewayContract {
        override suspend fun deleteAccount(): Boolean = deleted
    }

    private fun deleteWith(deleted: Boolean): Pair<DeleteAccountUseCaseContract.DeleteAccountOutcome?, Boolean> {
        var outcome: DeleteAccountUseCaseContract.DeleteAccountOutcome? = null
        var succeeded = false
        // runBlocking makes execute complete before the results are read; a null outcome or false
        // succeeded means that callback never ran.
        runBlocking {
            DeleteAccountUseCase(FixedGateway(deleted), IterableHelper()).execute(
                DeleteAccountUseCaseContract.DeleteAccountRequest(),
                { outcome = it }
            ) { succeeded = true }
        }
        return outcome to succeeded
    }

    @Test
    fun onlyADeletedAccountReachesSuccessARefusedOneIsCancelled() {
        val (deletedOutcome, deletedSucceeded) = deleteWith(true)
        assertNull(deletedOutcome)
        assertTrue(deletedSucceeded)

        val (refusedOutcome, refusedSucceeded) = deleteWith(false)
        assertEquals(DeleteAccountUseCaseContract.Cancelled, refusedOutcome)
        assertFalse(refusedSucceeded)
    }
}
