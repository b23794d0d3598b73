/*
 * Forwards inbox row actions to TalvaNexViewModel. Opening a message calls
 * goToMessageDetailWebView, and a read-state change calls onSwipedOpened with the same flag.
 */
package app.inbox.binding

import inboxbinding.FragmentTalvaNexBinding
import com.selrobex.android.cores.core_entity.model.AppInboxMessage
import com.selrobex.android.features.feature_app_inbox.app_inbox.main.viewmodel.TalvaNexViewModel

class AppInboxMessageBinder(
    private val binding: FragmentTalvaNexBinding,
    private val viewModel: TalvaNexViewModel
) {

    fun onMessageOpened(appInboxMessage: AppInboxMessage) {
        viewModel.goToMessageDetailWebView(appInboxMessage)
    }

    fun onMessageReadChanged(appInboxMessage: AppInboxMessage, read: Boolean) {
        viewModel.onSwipedOpened(appInboxMessage, read)
    }
}
