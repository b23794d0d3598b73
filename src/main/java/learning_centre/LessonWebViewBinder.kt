package learning_centre

import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.webkit.WebViewClient
import app.ui.binding.WebViewBinding
import com.selrobex.android.ui.learning_centre.lesson_content.viewmodel.LessonContentViewModel

/**
 * Wires the lesson WebView to its view model: once a page has loaded the view model checks the
 * lesson's saved state, and the links in the lesson HTML hand their destination JSON
 * (`{"action": ...}`) to the view model through the page's JavaScript bridge.
 */
class LessonWebViewBinder(binding: WebViewBinding, private val viewModel: LessonContentViewModel) {

    init {
        binding.webView.apply {
            settings.javaScriptEnabled = true
            webViewClient = object : WebViewClient() {
                override fun onPageFinished(view: WebView, url: String?) {
                    super.onPageFinished(view, url)
                    viewModel.onContentLoaded()
                }
            }
            addJavascriptInterface(LinkBridge(), BRIDGE_NAME)
        }
    }

    private inner class LinkBridge {
        @JavascriptInterface
        fun onLinkClicked(destinationJson: String) {
            viewModel.onLinkClickedClicked(destinationJson)
        }
    }

    companion object {
        /** The name under which the lesson HTML reaches the bridge: `Android.onLinkClicked(json)`. */
        const val BRIDGE_NAME = "Android"
    }
}
