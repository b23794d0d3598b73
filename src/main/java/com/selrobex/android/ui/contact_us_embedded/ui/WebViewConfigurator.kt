/*
 * Configures the embedded web view purely in its constructor: it installs a client built on the
 * view model and a plain chrome client, then applies page settings, so the instance need not be
 * kept.
 */
package com.selrobex.android.ui.contact_us_embedded.ui

import android.annotation.SuppressLint
import android.webkit.WebChromeClient
import app.ui.binding.FrameWebBinding
import app.contactus.web.ContactUsWebViewClient
import com.selrobex.android.ui.contact_us_embedded.viewmodel.ContactUsEmbeddedViewModel

class WebViewConfigurator(viewModel: ContactUsEmbeddedViewModel, binding: FrameWebBinding) {
    init {
        with (binding) {
            webView.apply {
                webViewClient = ContactUsWebViewClient(viewModel)
                webChromeClient = WebChromeClient()
                settings.apply {
                    setSavePassword(false)
                    setSaveFormData(false)
                    @SuppressLint("SetJavaScriptEnabled")
                    javaScriptEnabled = true
                    setSupportZoom(false)
                    // With useWideViewPort, the page is laid out at its viewport width and then
                    // zoomed out to fit the screen.
                    loadWithOverviewMode = true
                    useWideViewPort = true
                }
            }
        }
    }
}
