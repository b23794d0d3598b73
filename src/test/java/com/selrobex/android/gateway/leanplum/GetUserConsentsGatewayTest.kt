/*
 * Checks that the consent gateway reads four consents from its data store and delivers them as
 * terms, marketing, email, push. A Proxy store makes exactly one consent read true per case, and
 * the result is taken from the gateway's success callback.
 */
package com.selrobex.android.gateway.leanplum

import android.content.ContextWrapper
import com.selrobex.android.cores.core_common_utils.utils.SuspendDataStore
import domain.UserConsentsData
import java.lang.reflect.Proxy
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test

class GetUserConsentsGatewayTest {

    private fun consentsWhenOnlySet(granted: String): UserConsentsData? {
        // Only the four consent reads answer; the named one is the single consent given.
        val reads = setOf("getTermsConsent", "getMarketingConsent", "getEmailConsent", "getPushConsent")
        // Any call outside the four reads fails the check, so a gateway that touched another store
        // method would throw instead of passing.
        val store = Proxy.newProxyInstance(
            SuspendDataStore::class.java.classLoader,
            arrayOf(SuspendDataStore::class.java)
        ) { _, method, _ ->
            check(method.name in reads) { "unexpected ${method.name}" }
            method.name == granted
        } as SuspendDataStore
        var received: UserConsentsData? = null
        runBlocking {
            // The error callback rethrows so a failure surfaces in the test, and received stays
            // null if the success callback never ran.
            GetUserConsentsGateway(ContextWrapper(null), store).fetchConsents({ throw it }) { received = it }
        }
        return received
    }

    @Test
    fun storedConsentsArriveAsTermsMarketingEmailPush() {
        // Each one-hot case pins one position: only getEmailConsent true must give
        // UserConsentsData(false, false, true, false).
        assertEquals(UserConsentsData(true, false, false, false), consentsWhenOnlySet("getTermsConsent"))
        assertEquals(UserConsentsData(false, true, false, false), consentsWhenOnlySet("getMarketingConsent"))
        assertEquals(UserConsentsData(false, false, true, false), consentsWhenOnlySet("getEmailConsent"))
        assertEquals(UserConsentsData(false, false, false, true), consentsWhenOnlySet("getPushConsent"))
    }
}
