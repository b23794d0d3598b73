/*
 * Shows an inbox message in a WebView and hands every link, new-window request and page button
 * click to the view model, so the WebView never navigates by itself. All setup runs once, from the
 * init block when the class is constructed, against the WebView held by the binding. Link taps are
 * stopped in the WebViewClient, popup requests are stopped in the WebChromeClient, and page script
 * reaches the view model through JsBridge.
 */
package app.inbox.webview

import android.os.Message
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.selrobex.android.features.feature_app_inbox.app_inbox.message_detail.viewmodel.TalvaNexMessageDetailWebViewViewModel
import com.selrobex.android.features.feature_app_inbox.databinding.FragmentTalvaNexMessageDetailWebViewBinding

class MessageDetailWebView(
    private val binding: FragmentTalvaNexMessageDetailWebViewBinding,
    private val viewModel: TalvaNexMessageDetailWebViewViewModel
) {
    init {
        configureWebView(binding.talvaNexMessageDetailsWebView)
    }

    @Suppress("SetJavaScriptEnabled")
    private fun configureWebView(webView: WebView) {
        with(webView) {
            requestFocus()
            scrollBarStyle = WebView.SCROLLBARS_INSIDE_OVERLAY
            // Both overloads are kept: older Android versions call the String one and newer ones
            // call the WebResourceRequest one. Each returns true, which cancels the WebView's own
            // load.
            webViewClient = object : WebViewClient() {
                @Suppress("DeprecatedCallableAddReplaceWith")
                @Deprecated("Deprecated in Java")
                override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                    viewModel.onLinkClicked(url)
                    return true
                }

                override fun shouldOverrideUrlLoading(
                    view: WebView,
                    request: WebResourceRequest
                ): Boolean {
                    viewModel.onLinkClicked(request.url.toString())
                    return true
                }
            }

            webChromeClient = object : WebChromeClient() {
                override fun onCreateWindow(
                    view: WebView,
                    isDialog: Boolean,
                    isUserGesture: Boolean,
                    resultMsg: Message
                ): Boolean {
                    // requestFocusNodeHref fills this message's data bundle with the focused link
                    // under the key "url". Returning false reports that no window was created, so
                    // resultMsg is never sent.
                    val message = view.handler.obtainMessage()
                    view.requestFocusNodeHref(message)
                    val url = message.data?.getString("url")

                    // A script-only window.open with no focused link yields a null or empty url,
                    // and then nothing is forwarded.
                    if (!url.isNullOrEmpty()) {
                        viewModel.onLinkClicked(url)
                    }
                    return false
                }
            }

            with(settings) {
                setSavePassword(false)
                setSaveFormData(false)
                setJavaScriptEnabled(true)
                setSupportZoom(false)
                // Without multiple-window support, the WebView never calls onCreateWindow, and
                // target=_blank links are not routed through it.
                setSupportMultipleWindows(true)
            }

            // Page script calls this as InboxMessage.onButtonClick(json). Only methods marked
            // @JavascriptInterface are visible to script.
            addJavascriptInterface(JsBridge(), "InboxMessage")
        }
    }

    /**
     * It is inner so it can reach viewModel. WebView invokes its methods on a background thread,
     * not the main thread.
     */
    inner class JsBridge {
        @JavascriptInterface
        fun onButtonClick(jsonResult: String) {
            viewModel.onCtaButtonClicked(jsonResult)
        }
    }
}
