/*
 * Reacts to terms-agreement events by asking the fragment to show the first or second step. It
 * observes with the fragment as lifecycle owner and keeps no state.
 */
package com.selrobex.android.ui.terms_agreement.routing

import androidx.lifecycle.LiveData
import com.selrobex.android.ui.fragments.AbstractFragment
import com.selrobex.android.ui.terms_agreement.routing.TermsAgreementRouting.TermsAgreementEvent

class TermsAgreementRouter(private val fragment: AbstractFragment, action: LiveData<TermsAgreementEvent>) {

    init {
        // The action stream is not stored as a field; only the observer registered here keeps the
        // router reacting to events.
        action.observe(fragment) { event ->
            when (event) {
                is TermsAgreementEvent.FirstStep -> openFirstStep()
                is TermsAgreementEvent.SecondStep -> openSecondStep()
            }
        }
    }

    private fun openFirstStep() {
        fragment.showFirstStep()
    }

    private fun openSecondStep() {
        fragment.showSecondStep()
    }
}
