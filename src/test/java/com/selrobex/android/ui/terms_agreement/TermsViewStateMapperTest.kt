/*
 * Checks the URL built by the terms-agreement view-state mapper. Terms pages use pa=tnc and
 * privacy pa=priv, and Germany switches to the German base URL with localized and market
 * parameters. darkmode is always appended, false or true, from the state.
 */
package com.selrobex.android.ui.terms_agreement

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.selrobex.android.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TermsViewStateMapperTest {

    @Test
    fun termsPageUrlCarriesMarketForGermanyAndDarkModeAlways() {
        val context = ApplicationProvider.getApplicationContext<Application>()
        val mapper = ViewStateMapper(context)

        // Dark mode is not set here, so the URL ends in darkmode=false rather than leaving the
        // parameter out.
        val germanTerms = mapper.toViewState(
            TermsAgreementFragmentViewModel.State(isTerms = true, isGermany = true, marketCode = "DE")
        )
        assertEquals(
            context.getString(R.string.germanyBaseUrl) +
                "Default.aspx?pa=tnc&localized=true&market=DE&darkmode=false",
            germanTerms.url
        )

        // With only isDarkMode set, the state's defaults give the privacy page on the default base
        // URL with no localized or market parameters.
        val privacy = mapper.toViewState(TermsAgreementFragmentViewModel.State(isDarkMode = true))
        assertEquals(
            context.getString(R.string.defaultBaseUrl) + "Default.aspx?pa=priv&darkmode=true",
            privacy.url
        )
    }
}
