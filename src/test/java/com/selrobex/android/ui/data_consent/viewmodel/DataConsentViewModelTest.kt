/*
 * Drives the data-consent view model's delete-account intent and records every route the shared
 * compose routing emits. The data sync fake calls its next step at once, the consent save fake
 * succeeds with no outcome, and the credentials fake returns the given linked flag. A linked
 * member is routed to account deletion and an unlinked one to confirmation.
 */
package com.selrobex.android.ui.data_consent.viewmodel

import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.selrobex.android.ui.data_consent.routing.DataConsentRouting
import com.selrobex.android.usecase.DataSyncUseCase
import com.selrobex.android.usecase.account.GetCredentialsUseCase
import domain.SaveUserConsent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import routing.ComposeRouting

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DataConsentViewModelTest {

    private val app: Application = ApplicationProvider.getApplicationContext()

    /**
     * Each call gets a fresh routing and list, which keeps one case's routes out of the other's.
     */
    private fun routesAfterWithdrawing(isLinked: Boolean): List<ComposeRouting.Route> {
        val routing = ComposeRouting()
        val routes = mutableListOf<ComposeRouting.Route>()
        // The Unconfined dispatcher runs the collector at once inside launch, up to its first
        // suspension. It is therefore already collecting before the view model exists, and each
        // route is added as soon as it is emitted.
        val collector = CoroutineScope(Dispatchers.Unconfined)
        collector.launch { routing.events().collect { routes.add(it) } }
        val viewModel = DataConsentViewModel(
            app,
            DataConsentRouting(),
            object : DataSyncUseCase {
                override suspend fun execute(postHandler: (suspend () -> Unit)?, nextHandler: () -> Unit) = nextHandler()
            },
            object : SaveUserConsent {
                override suspend fun execute(
                    params: SaveUserConsent.SaveUserConsentToServerParams,
                    errorHandler: (SaveUserConsent.SaveUserConsentToServerResult) -> Unit,
                    successHandler: suspend (SaveUserConsent.SaveUserConsentToServerOutcome?) -> Unit
                ) = successHandler(null)
            },
            object : GetCredentialsUseCase {
                override suspend fun execute(
                    onError: (GetCredentialsUseCase.GetCredentialsResult) -> Unit,
                    onCredentials: suspend (GetCredentialsUseCase.Credentials) -> Unit
                ) = onCredentials(GetCredentialsUseCase.Credentials(isLinked, null, null))
            },
            routing
        )
        // Drains what construction posted to the main looper before the intent is sent. The looper
        // is drained again afterwards, so the intent's work and its route have run.
        shadowOf(Looper.getMainLooper()).idle()
        viewModel.onIntent(DataConsentViewModelEvent.DeleteAccountClicked.INSTANCE)
        shadowOf(Looper.getMainLooper()).idle()
        // Cancelling stops the collection, which otherwise never ends.
        collector.cancel()
        return routes
    }

    @Test
    fun withdrawingConsentDeletesAMembersAccountAndAsksAGuestToConfirmDeletingTheAppData() {
        assertEquals(listOf(ComposeRouting.Route.DeleteAccount), routesAfterWithdrawing(isLinked = true))
        assertEquals(listOf(ComposeRouting.Route.Confirmation), routesAfterWithdrawing(isLinked = false))
    }
}
