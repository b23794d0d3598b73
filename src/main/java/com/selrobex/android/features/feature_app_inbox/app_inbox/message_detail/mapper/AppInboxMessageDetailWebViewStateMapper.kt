/*
 * Turns the detail web-view State into its ViewState: the message body text goes either to url or
 * to html, dark mode rewrites whichever one is set, and content items become
 * AppInboxMessageDetailListItem rows. A missing message yields an empty title, empty html and url,
 * isDefaultMessage false and an empty list.
 */
package com.selrobex.android.features.feature_app_inbox.app_inbox.message_detail.mapper

import android.content.Context
import com.selrobex.android.cores.core_common_utils.utils.ThemeUtilsFactory
import com.selrobex.android.features.feature_app_inbox.app_inbox.message_detail.ui.AppInboxMessageDetailListItem
import com.selrobex.android.features.feature_app_inbox.app_inbox.message_detail.viewmodel.TalvaNexMessageDetailWebViewViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.runBlocking

class AppInboxMessageDetailWebViewStateMapper(
    val context: Context,
    private val coroutineScope: CoroutineScope
) {
    fun toViewState(state: TalvaNexMessageDetailWebViewViewModel.State): TalvaNexMessageDetailWebViewViewModel.ViewState {
        var html = state.message?.appInboxMessageBody?.messageBodyHtml ?: ""
        var url = ""
        // Body text starting with http, which includes https, is treated as an address: it moves
        // to url and html is cleared, so at most one of the two is non-empty.
        state.message?.appInboxMessageBody?.messageBodyHtml?.let {
            if (it.startsWith("https") || it.startsWith("http")) {
                url = it
                html = ""
            }
        }

        // In dark mode, switch the HTML theme and ask the URL for the dark variant
        runBlocking {

            // runBlocking holds the calling thread until this block completes.
            val themeUtility = ThemeUtilsFactory.create()

            if (themeUtility.isDarkModeOn(context)) {
                if (html.isNotEmpty()) {
                    // Only the exact text html data-theme="light" is replaced; any other spelling
                    // stays as it is.
                    html = html.replace("html data-theme=\"light\"", "html data-theme=\"dark\"")
                }

                if (url.isNotEmpty()) {
                    // An address that already has a query, such as one ending in ?id=3, gets
                    // &mode=dark appended; one without a query gets ?mode=dark.
                    url = if (url.contains("?")) "$url&mode=dark" else "$url?mode=dark"
                }
            }
        }

        return TalvaNexMessageDetailWebViewViewModel.ViewState(
            title = state.message?.title ?: "",
            html = html,
            url = url,
            isDefaultMessage = state.message?.isDefaultMessage ?: false,
            contentList = state.message?.appInboxMessageBody?.content?.map {
                // Each content item keeps its image url, which may be null, along with its heading
                // and paragraph; a null content list gives an empty list.
                AppInboxMessageDetailListItem(
                    it.image?.url,
                    it.heading,
                    it.paragraph
                )
            } ?: emptyList()
        )
    }
}
