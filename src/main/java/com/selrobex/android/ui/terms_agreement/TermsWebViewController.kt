/*
 * Sets up the web view's clients and settings and turns its callbacks into view model calls. All
 * wiring happens in the constructor, and the web view keeps the client alive. A finished load is
 * reported in two ways. The picture listener reports it whenever progress reaches 100, and
 * onPageFinished reports it only while firstTimeLoadingUrl is still set. onPageStarted reports the
 * start of every navigation.
 */
package com.selrobex.android.ui.terms_agreement

import android.graphics.Bitmap
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import app.ui.binding.FrameWebBinding

class TermsWebViewController(
    private val binding: FrameWebBinding,
    val viewModel: TermsAgreementFragmentViewModel,
) {
    init {
        binding.webView.webViewClient = TermsWebViewClient()
        binding.webView.webChromeClient = WebChromeClient()

        binding.webView.settings.apply {
            savePassword = false
            saveFormData = false
            javaScriptEnabled = true
            setSupportZoom(false)
        }
        // waiting till the page loads
        binding.webView.setPictureListener { view, _ ->
            handlePictureUpdate(view)
        }
    }

    private fun handlePictureUpdate(view: WebView) {
        // The picture listener fires on every redraw, so onPageLoaded can be called many times
        // once progress stays at 100.
        if (view.progress == 100) {
            viewModel.onPageLoaded()
        }
    }

    private inner class TermsWebViewClient : WebViewClient() {
        /**
         * Returning false makes the web view load each link itself rather than handing it to
         * another app.
         */
        override fun shouldOverrideUrlLoading(
            view: WebView,
            url: String,
        ): Boolean = false

        override fun onReceivedError(
            webView: WebView,
            errorCode: Int,
            description: String,
            failingUrl: String,
        ) {
            super.onReceivedError(webView, errorCode, description, failingUrl)
        }

        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            if (viewModel.state?.firstTimeLoadingUrl == true) {
                // The flag is cleared before reporting, so later page finishes from redirects or
                // links skip this branch.
                viewModel.markFirstLoadComplete()
                viewModel.onPageLoaded()
            }
        }

        override fun onPageStarted(
            view: WebView,
            url: String,
            favicon: Bitmap?,
        ) {
            super.onPageStarted(view, url, favicon)
            viewModel.onLoadingStarted()
        }
    }
}
