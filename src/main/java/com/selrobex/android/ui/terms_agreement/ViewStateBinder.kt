/*
 * Loads the view state's URL only when it differs from the web view's current URL, so repeated
 * states don't reload the page.
 */
package com.selrobex.android.ui.terms_agreement

import com.selrobex.android.ui.terms_agreement.TermsAgreementFragmentViewModel.ViewState
import app.ui.binding.FrameWebBinding

class ViewStateBinder(private val binding: FrameWebBinding) {
    fun bind(viewState: ViewState) {
        if (binding.webView.url != viewState.url) {
            binding.webView.loadUrl(viewState.url)
        }
    }
}
