/*
 * Forwards the web view's load progress to the view model each time the view reports a new
 * picture.
 */
package com.selrobex.android.ui.contact_us_embedded.ui

import app.ui.binding.FrameWebBinding
import com.selrobex.android.ui.contact_us_embedded.viewmodel.ContactUsEmbeddedViewModel

class WebViewProgressBinder(binding: FrameWebBinding, private val viewModel: ContactUsEmbeddedViewModel) {
    init {
        with (binding) {
            webView.setPictureListener { view, _ -> viewModel.onProgressChanged(view.progress) }
        }
    }
}
