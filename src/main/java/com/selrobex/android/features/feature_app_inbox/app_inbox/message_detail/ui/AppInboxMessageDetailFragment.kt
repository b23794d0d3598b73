/*
 * onViewCreated attaches an AppInboxMessageDetailRouter to the view model's routing events. It
 * then builds a view binder over the layout binding, the activity's title view and an event
 * binder, and observes the view state into that binder. Only then does it hand the message from
 * the arguments to the view model. It also copies the message title to the notification centre
 * bottom sheet when a fragment with that tag exists.
 */
package com.selrobex.android.features.feature_app_inbox.app_inbox.message_detail.ui

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.viewbinding.ViewBinding
import com.selrobex.android.cores.core_common_components.notification_centre.ui.NotificationCentreBottomSheetFragment
import com.selrobex.android.cores.core_entity.model.AppInboxMessage
import com.selrobex.android.features.feature_app_inbox.app_inbox.main.ui.AppInboxScreens
import com.selrobex.android.features.feature_app_inbox.app_inbox.message_detail.routing.AppInboxMessageDetailRouter
import com.selrobex.android.features.feature_app_inbox.app_inbox.message_detail.viewmodel.AppInboxMessageDetailViewModel
import com.selrobex.android.features.feature_app_inbox.databinding.FragmentTalvaNexMessageDetailBinding
import com.selrobex.android.ui.fragments.BaseBindingFragment
import eventbinders.AppInboxMessageDetailBinder
import com.selrobex.android.R.id as ActivityLevelViewIds
import viewbinders.AppInboxMessageDetailViewBinder

internal class AppInboxMessageDetailFragment : BaseBindingFragment(AppInboxScreens.MESSAGE_DETAIL.screenInfo) {
    /**
     * Scoped to this fragment and built by the fragment's default factory.
     */
    val viewModel by viewModels<AppInboxMessageDetailViewModel>()
    override var bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> ViewBinding =
        FragmentTalvaNexMessageDetailBinding::inflate

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)

        // The router is not stored; its observer registration keeps it alive for the view's
        // lifetime.
        AppInboxMessageDetailRouter(
            fragment = this,
            routingEvents = viewModel.routingEvents
        )

        // titleView is looked up in the activity and is null when the fragment has no activity or
        // the layout lacks that id.
        val appInboxMessageDetailViewBinder =
            AppInboxMessageDetailViewBinder(
                titleView = activity?.findViewById<TextView>(ActivityLevelViewIds.titleText),
                binding = requireBinding() as FragmentTalvaNexMessageDetailBinding,
                eventBinder = AppInboxMessageDetailBinder(requireBinding() as FragmentTalvaNexMessageDetailBinding, viewModel)
            )

        // Null when the argument is missing, in which case the view model stores a null message.
        val message: AppInboxMessage? = arguments?.getParcelable("parcelable_app_inbox_message")

        viewModel.viewStateLiveData.observe(viewLifecycleOwner, appInboxMessageDetailViewBinder::bind)

        viewModel.setAppInboxMessage(message)

        (activity?.supportFragmentManager?.findFragmentByTag("CyteRenBottomSheet") as? NotificationCentreBottomSheetFragment)
            ?.apply {
                // A null message gives an empty title.
                setTitle(message?.title ?: "")
            }
    }

    override fun onActivityResult(intent: Intent?) {
        // Without an intent, or without the extra, the request code defaults to 65000, and the
        // result carries an empty Intent when none was given.
        setResult((intent ?: Intent()), (intent?.getIntExtra("page_request_code", 65000) ?: 65000))
    }

    /**
     * A new intent causes nothing here.
     */
    override fun onNewIntent() = Unit

    override val hasBackButton: Boolean
        get() = true
}
