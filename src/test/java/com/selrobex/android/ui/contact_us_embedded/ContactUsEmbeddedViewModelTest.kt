/*
 * Builds the embedded contact-us view model from a saved state that may hold a parsed deep link
 * under the key "uri". It checks which page URL the model exposes straight after construction.
 */
package com.selrobex.android.ui.contact_us_embedded

import android.app.Application
import android.net.Uri
import androidx.lifecycle.SavedStateHandle
import androidx.test.core.app.ApplicationProvider
import com.selrobex.android.ui.contact_us_embedded.viewmodel.ContactUsEmbeddedViewModel
import contactus.ContactUsRouting
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ContactUsEmbeddedViewModelTest {

    private fun startUrl(deepLink: String?): String? {
        // No link means an empty saved state, not a null entry under the key.
        val state = SavedStateHandle(if (deepLink == null) emptyMap() else mapOf("uri" to Uri.parse(deepLink)))
        val viewModel = ContactUsEmbeddedViewModel(ApplicationProvider.getApplicationContext(), state, ContactUsRouting())
        return viewModel.urlLiveData.value
    }

    @Test
    fun onlyLinksToTheAppsOwnSiteAreOpenedElseTheContactPage() {
        val contactPage = "https://www.dietapp.example/Default.aspx?pa=cu"
        // An https link on a host sharing the contact page's domain is kept as it is. Another
        // host, a non-https scheme or no link all give the contact page.
        assertEquals("https://help.dietapp.example/faq", startUrl("https://help.dietapp.example/faq"))
        assertEquals(contactPage, startUrl("https://evil.example/phish"))
        assertEquals(contactPage, startUrl("ftp://www.dietapp.example/file"))
        assertEquals(contactPage, startUrl(null))
    }
}
