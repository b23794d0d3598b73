/*
 * onViewCreated attaches an AppInboxMessageDetailRouter to the view model's navigation events and
 * builds a MessageDetailWebView and a presenter over the binding and the activity's message status
 * view. It binds each view state through the presenter and starts updateMessage with the message
 * from the arguments. onResume calls clearMessage on every resume, including the first one after
 * onViewCreated. A login requirement sends the user to sign-in with the request code carried by
 * the intent.
 */
package com.selrobex.android.features.feature_app_inbox.app_inbox.message_detail.ui

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import com.selrobex.android.R.id as ViewIds
import app.appinbox.AppInboxMessageDetailPresenter
import app.inbox.webview.MessageDetailWebView
import com.selrobex.android.cores.core_common_components.notification_centre.ui.NotificationCentreBottomSheetFragment
import com.selrobex.android.cores.core_entity.model.AppInboxMessage
import com.selrobex.android.features.feature_app_inbox.app_inbox.main.ui.AppInboxScreens
import com.selrobex.android.features.feature_app_inbox.app_inbox.message_detail.routing.AppInboxMessageDetailRouter
import com.selrobex.android.features.feature_app_inbox.app_inbox.message_detail.viewmodel.TalvaNexMessageDetailWebViewViewModel
import com.selrobex.android.features.feature_app_inbox.databinding.FragmentTalvaNexMessageDetailWebViewBinding
import com.selrobex.android.ui.fragments.AbstractViewBindingFragment

class AppInboxMessageDetailWebViewFragment : AbstractViewBindingFragment<FragmentTalvaNexMessageDetailWebViewBinding>(AppInboxScreens.appInboxMessageDetailScreen) {

    override val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> FragmentTalvaNexMessageDetailWebViewBinding
        get() = FragmentTalvaNexMessageDetailWebViewBinding::inflate

    /**
     * Nothing is loaded here; the message arrives through the arguments in onViewCreated.
     */
    override fun startDataLoad() {}

    override fun onLoginRequired(intent: Intent?) {
        // A null intent is replaced by an empty one, so the request code then falls back to 65000.
        val safeIntent = intent ?: Intent()
        val requestCode = safeIntent.getIntExtra(
            "page_request_code",
            65000,
        )
        goToSigninForResult(safeIntent, requestCode)
    }

    // The view model takes injected arguments: the host activity's Hilt factory builds it.
    val viewModel: TalvaNexMessageDetailWebViewViewModel by viewModels(factoryProducer = { requireActivity().defaultViewModelProviderFactory })

    override fun isCachedContentAvailable(): Boolean {
        // Always reports cached content as available.
        return true
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, after onViewCreated on first display, so it follows the
        // updateMessage launch made there.
        viewModel.clearMessage()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Created here because the router reads viewLifecycleOwner, which exists only once the
        // view does.
        val appInboxMessageDetailRouter = AppInboxMessageDetailRouter(fragment = this, viewModel.navigationEvents)

        val webView = MessageDetailWebView(binding, viewModel)

        val messageStatus = activity?.findViewById<TextView>(
            ViewIds.messageStatus
        )

        val presenter = AppInboxMessageDetailPresenter(
            messageStatus,
            binding,
            webView,
        )

        viewModel.getViewStateLiveData().observe(viewLifecycleOwner) { viewState ->
            presenter.bind(viewState)
        }

        // lifecycleScope follows the fragment, not its view, so this coroutine can outlive a
        // destroyed view.
        lifecycleScope.launch {
            viewModel.updateMessage(
                arguments?.getParcelable("parcelable_app_inbox_message")
            )
        }

        // Passes the message title to the notification centre sheet, if it is shown
        val message = arguments?.getParcelable<AppInboxMessage>("parcelable_app_inbox_message")
        // Unlike the other detail fragment, this one passes the title to the sheet through
        // onTitleChanged; a null message gives an empty title.
        val fragmentByTag = activity
            ?.supportFragmentManager
            ?.findFragmentByTag("CyteRenBottomSheet")
        (fragmentByTag as? NotificationCentreBottomSheetFragment)
            ?.onTitleChanged(message?.title ?: "")
    }
}
