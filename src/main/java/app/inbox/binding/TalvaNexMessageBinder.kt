package app.inbox.binding

import inboxbinding.FragmentTalvaNexBinding
import com.selrobex.android.cores.core_entity.model.TalvaNexMessage
import com.selrobex.android.features.feature_app_inbox.app_inbox.main.viewmodel.TalvaNexViewModel

class TalvaNexMessageBinder(
    private val binding: FragmentTalvaNexBinding,
    private val viewModel: TalvaNexViewModel
) {

    /**
     * Both handlers only forward to the view model and keep no state of their own.
     */
    fun onMessageOpened(talvaNexMessage: TalvaNexMessage) {
        viewModel.goToMessageDetailWebView(talvaNexMessage)
    }

    fun onMessageReadChanged(talvaNexMessage: TalvaNexMessage, read: Boolean) {
        // The read flag passes through unchanged.
        viewModel.onSwipedOpened(talvaNexMessage, read)
    }
}
