/*
 * Maps the data-consent view model's state to its UI texts. It checks that the guest flag alone
 * picks which pair of withdraw-consent strings, description and button, the UI state carries.
 */
package com.selrobex.android.ui.data_consent.ui

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.selrobex.android.R
import com.selrobex.android.ui.data_consent.viewmodel.DataConsentViewModel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ConsentTextMapperTest {

    private val context: Application = ApplicationProvider.getApplicationContext()
    /**
     * The expected texts come from getString on the same context given to the mapper, so the test
     * checks which resource is picked, not its wording.
     */
    private val mapper = ConsentTextMapper(context)

    @Test
    fun aGuestIsOfferedToDeleteTheAppDataAndAMemberToWithdrawConsent() {
        val guest = mapper.toUiState(DataConsentViewModel.State(isGuest = true))
        assertEquals(context.getString(R.string.withdrawConsentDescriptionGuest), guest.withdrawConsentDescriptionText)
        assertEquals(context.getString(R.string.withdrawConsentButtonGuest), guest.withdrawConsentButtonText)

        val member = mapper.toUiState(DataConsentViewModel.State(isGuest = false))
        assertEquals(context.getString(R.string.withdrawConsentDescription), member.withdrawConsentDescriptionText)
        assertEquals(context.getString(R.string.withdrawConsentButton), member.withdrawConsentButtonText)
    }
}
