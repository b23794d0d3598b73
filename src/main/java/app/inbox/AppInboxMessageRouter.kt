package app.inbox

import android.content.Intent
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import app.inbox.AppInboxEventSource.AppInboxEvent
import com.selrobex.android.R.id as AppIds
import com.selrobex.android.cores.core_common_utils.utils.noOp
import com.selrobex.android.cores.core_entity.model.AppInboxMessage
import com.selrobex.android.navigators.navigator_impl.GlobalNavigatorKey
import com.selrobex.android.navigators.navigator_impl.NavigatorRegistry
import com.selrobex.android.ui.fragments.AbstractFragment

/** Route that takes care of navigation between different fragments */
class AppInboxMessageRouter(
    private val fragment: AbstractFragment,
    action: LiveData<AppInboxEvent>
) {
    init {
        // Tied to the fragment's lifecycle: events arrive only while it is started, and the
        // observer is removed on destroy.
        action.observe(fragment, Observer { event -> handleEvent(event) })
    }

    /**
     * As an expression this when must cover every AppInboxEvent subtype, so a new subtype will not
     * compile until it is handled here.
     */
    private fun handleEvent(event: AppInboxEvent) = when (event) {
        is AppInboxEvent.GoToMessageDetailWebView -> {
            openMessageDetail(event.appInboxMessage)
        }
    }.noOp()

    private fun openMessageDetail(appInboxMessage: AppInboxMessage) {
        val screenInfo = NavigatorRegistry.getInstance().getScreenInfo(
            globalNavigatorKey = GlobalNavigatorKey.TalvaNexMessageDetailWebView
        )

        val intent = Intent().apply {
            putExtra("parcelable_app_inbox_message", appInboxMessage)
        }
        val fragmentToOpen = screenInfo.createFragmentFromIntent(intent, fragment.requireContext())

        fragment.parentFragmentManager.let {
            // Without a fragment tagged "TalvaNexFragment" nothing is committed and the detail
            // never opens. Otherwise the detail is shown over the hidden inbox in one transaction,
            // and Back shows the inbox again.
            it.findFragmentByTag("TalvaNexFragment")?.also { appInboxFragment ->
                it.beginTransaction()
                    .hide(appInboxFragment)
                    .setReorderingAllowed(true)
                    .add(AppIds.fragment_container, fragmentToOpen, "TalvaNexMessageDetailFragment")
                    .commit()
            }
        }
    }
}
