/*
 * Sends every link navigation inside a WebView to the WebView passed to the constructor, instead
 * of letting the clicked view load it.
 */
package com.selrobex.android.dialogs

import android.graphics.Bitmap
import android.webkit.WebView
import android.webkit.WebViewClient

internal class LoadUrlWebViewClient(originalWebView: WebView): WebViewClient() {
    private val webView = originalWebView

    override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
    }

    override fun onPageFinished(view: WebView, url: String) {
        super.onPageFinished(view, url)
    }

    /**
     * Returning true tells the WebView that the navigation has been handled, so the clicked view
     * does not load the URL itself.
     */
    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        webView.loadUrl(url)
        view.destroy()
        return true
    }
}
