/*
 * Shows the inbox list. onViewCreated sets up an AppInboxMessageRouter, builds an AppInboxBinder
 * that renders every viewState change while the view lives, and starts loadMessages. A broadcast
 * receiver registered in onCreate and removed in onDestroy passes "desired_width" values to the
 * view model. AppInboxBaseFragment injects the fields on attach.
 */
package com.selrobex.android.features.feature_app_inbox.app_inbox.main.ui

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import com.selrobex.android.features.feature_app_inbox.app_inbox.main.binder.AppInboxBinder
import com.selrobex.android.features.feature_app_inbox.app_inbox.main.viewmodel.TalvaNexViewModel
import com.selrobex.android.ui.ActionBarLayoutType
import com.selrobex.android.ui.activity.BaseActivity
import com.selrobex.android.util.BroadcastSupport
import com.selrobex.android.R.string as StringIds
import inboxbinding.FragmentTalvaNexBinding
import app.inbox.binding.AppInboxMessageBinder
import app.inbox.AppInboxMessageRouter

class AppInboxFragment : AppInboxBaseFragment(AppInboxScreens.appInboxScreen) {
    val viewModel: TalvaNexViewModel by viewModels()
    /**
     * binder is set only in onViewCreated. The receiver checks isInitialized because broadcasts
     * can arrive from onCreate on, before any view exists.
     */
    private lateinit var binder: AppInboxBinder

    override val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> FragmentTalvaNexBinding =
        FragmentTalvaNexBinding::inflate

    override fun getScreenTitle(): String = getString(StringIds.talvaNexTitle)
    /**
     * Loading starts from onViewCreated through loadMessages instead.
     */
    override fun startDataLoad() {}
    override fun isCachedContentAvailable(): Boolean = true

    enum class CameFromSource {
        PushNotification,
    }

    /**
     * Sets the activity result to OK only when the current state says a message changed, finishes
     * the hosting activity either way, and returns true.
     */
    override fun isFlagEnabled(): Boolean {
        if (viewModel.state?.hasMessageChanged == true)
            activity?.setResult(Activity.RESULT_OK)
        activity?.finish()
        return true
    }

    override fun getActionBarLayoutType() = ActionBarLayoutType.NewBlackText

    override fun getIconType(): BaseActivity.IconType =  BaseActivity.IconType.Back

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The router is built for its effect, and the instance is not stored.
        AppInboxMessageRouter(this, viewModel.badgePair)
        val reactor = AppInboxMessageBinder(binding as FragmentTalvaNexBinding, viewModel)
        binder = AppInboxBinder(binding as FragmentTalvaNexBinding, reactor).apply {
            // Observing with viewLifecycleOwner stops rendering when the view goes, and each new
            // view gets its own binder.
            viewModel.viewState.observe(viewLifecycleOwner, ::bind)
        }
        // This runs each time a view is created, so coming back to the fragment with a new view
        // reloads the messages.
        viewModel.loadMessages()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        BroadcastSupport.register(
            requireContext(),
            widthReceiver,
            "intent_desired_width_changed"
        )
    }

    override fun onDestroy() {
        BroadcastSupport.unregister(requireContext(), widthReceiver)
        super.onDestroy()
    }

    /**
     * As a property, the receiver is built with the fragment, so it already exists when onCreate
     * registers it.
     */
    private val widthReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(
            context: Context,
            intent: Intent
        ) {
            this@AppInboxFragment.takeIf {
                ::binder.isInitialized
            }?.run {
                // A missing extra yields the default -1, which is dropped. A width of 320, for
                // example, goes straight to setDesiredWidth(320). An actual value of -1 can never
                // be passed on.
                intent.getIntExtra(
                    "desired_width",
                    -1
                )
                    .takeIf { it != -1 }
                    ?.let(viewModel::setDesiredWidth)
            }
        }
    }
}
