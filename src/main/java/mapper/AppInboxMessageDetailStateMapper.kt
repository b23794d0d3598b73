package mapper

import android.content.Context
import com.selrobex.android.cores.core_common_utils.utils.UIUtilsHolder
import com.selrobex.android.features.feature_app_inbox.app_inbox.message_detail.viewmodel.TalvaNexMessageDetailWebViewViewModel

/**
 * Turns the message detail state into what the web view shows: a body that starts with "http" is
 * a URL to load, any other body is inline HTML. In dark mode the HTML asks for its dark theme and
 * the URL for its dark variant.
 */
class AppInboxMessageDetailStateMapper(private val context: Context) {

    fun map(
        state: TalvaNexMessageDetailWebViewViewModel.State,
        isDefaultMessage: Boolean,
    ): TalvaNexMessageDetailWebViewViewModel.ViewState {
        val message = state.appInboxMessage
        val body = message?.appInboxMessageBody?.messageBodyHtml.orEmpty()
        val isUrl = body.startsWith("http")
        var html = if (isUrl) "" else body
        var url = if (isUrl) body else ""

        if (UIUtilsHolder.uiUtils.isDarkTheme(context)) {
            html = html.replace("html data-theme=\"light\"", "html data-theme=\"dark\"")
            if (url.isNotEmpty()) {
                url = if (url.contains("?")) "$url&mode=dark" else "$url?mode=dark"
            }
        }

        return TalvaNexMessageDetailWebViewViewModel.ViewState(
            appInboxMessageTitle = message?.title.orEmpty(),
            appInboxMessageBodyHtml = html,
            appInboxMessageBodyUrl = url,
            isDefaultMessage = isDefaultMessage,
        )
    }
}
