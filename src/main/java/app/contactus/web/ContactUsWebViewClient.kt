/*
 * Forwards WebView page-load events to the contact-us view model: page start calls onStop, page
 * finish calls onResume, and errors and navigation keep the default WebView handling.
 */
package app.contactus.web

import android.graphics.Bitmap
import android.webkit.WebView
import android.webkit.WebViewClient
import com.selrobex.android.ui.contact_us_embedded.viewmodel.ContactUsEmbeddedViewModel

class ContactUsWebViewClient(private val viewModel: ContactUsEmbeddedViewModel) :
    WebViewClient() {
    override fun onPageStarted(view: WebView, url: String, bitmap: Bitmap?) {
        super.onPageStarted(view, url, bitmap)
        viewModel.onStop()
    }

    override fun onReceivedError(
        view: WebView,
        errorCode: Int,
        description: String,
        failingUrl: String
    ) {
        super.onReceivedError(view, errorCode, description, failingUrl)
    }

    /**
     * Returning false lets the WebView load every URL itself instead of handing it to another app.
     */
    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        return false
    }

    override fun onPageFinished(view: WebView, url: String) {
        super.onPageFinished(view, url)
        viewModel.onResume()
    }
}
