/*
 * Renders the app inbox message detail state. The title goes to an optional text view, and the
 * body goes into the binding's web view, loaded from inline HTML when there is some and otherwise
 * from a URL.
 */
package app.appinbox

import android.widget.TextView
import com.selrobex.android.cores.core_common_utils.utils.setVisibleOrGone
import com.selrobex.android.features.feature_app_inbox.app_inbox.message_detail.viewmodel.TalvaNexMessageDetailWebViewViewModel
import viewstate.ViewStateRenderer
import app.inbox.webview.MessageDetailWebView
import com.selrobex.android.features.feature_app_inbox.databinding.FragmentTalvaNexMessageDetailWebViewBinding

class AppInboxMessageDetailPresenter(
    private val textView: TextView?,
    private val binding: FragmentTalvaNexMessageDetailWebViewBinding,
    private val reactor: MessageDetailWebView,
) : ViewStateRenderer<TalvaNexMessageDetailWebViewViewModel.ViewState> {

    /**
     * Shows the title and makes its view visible; with a null text view the title is simply not
     * shown and nothing fails.
     */
    private fun showMessage(text: String) {
        textView?.setVisibleOrGone(true)
        textView?.text = text
    }

    override fun bind(viewState: TalvaNexMessageDetailWebViewViewModel.ViewState) {
        showMessage(viewState.appInboxMessageTitle)
        // JavaScript is switched on before either load call, so whichever page is loaded below
        // runs with it.
        binding.talvaNexMessageDetailsWebView.settings.javaScriptEnabled = true
        // Inline HTML has priority, so a state with both an HTML body and a URL shows the HTML.
        // With both empty, no load happens and the web view keeps what it last showed.
        if (viewState.appInboxMessageBodyHtml.isNotEmpty()) {
            binding.talvaNexMessageDetailsWebView.loadDataWithBaseURL("", viewState.appInboxMessageBodyHtml, "text/html", "UTF-8", null)
        } else if (viewState.appInboxMessageBodyUrl.isNotEmpty()) {
            binding.talvaNexMessageDetailsWebView.loadUrl(viewState.appInboxMessageBodyUrl)
        }
    }
}
