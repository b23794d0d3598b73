/*
 * Turns navigation events from a LiveData stream into fragment transactions inside a notification
 * bottom sheet's child fragment manager. The inbox, what's-new, combined notifications and
 * register splash screens share one frame. Each is created once under its tag and then switched by
 * hiding its siblings and showing it. News feed pages instead replace the frame's contents and are
 * pushed on the back stack. Back handling checks the message detail first, then the top back stack
 * entry, and otherwise dismisses the sheet. Several handlers also launch a tracking call through
 * the preferences store before switching screens.
 */
package com.selrobex.android.cores.core_common_components.notification_centre.routing

import android.content.Intent
import android.text.TextUtils
import android.webkit.WebView

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope

import com.selrobex.android.R.id as AppIds
import com.selrobex.android.cores.core_common_components.FeatureFlagged
import com.selrobex.android.cores.core_common_components.notification_centre.routing.NotificationCentreEvents.NotificationCentreEvent
import com.selrobex.android.cores.core_common_components.notification_centre.ui.NotificationCentreBottomSheetFragment
import com.selrobex.android.cores.core_common_utils.utils.noOp
import com.selrobex.android.navigators.navigator_impl.GlobalNavigatorKey
import com.selrobex.android.navigators.navigator_impl.NavigatorRegistry

import app.factories.WidgetComponentProvider

import kotlinx.coroutines.launch

/**
 * Holds the sheet that every transaction goes through; the router keeps no other state, so it
 * reads the current screens back each time by looking up fragments by tag.
 */
class NotificationCentreRouter(
    val fragment: NotificationCentreBottomSheetFragment,
    action: LiveData<NotificationCentreEvent>
) {

    init {
        // Observing with the sheet as lifecycle owner delivers events only while the sheet is at
        // least started, and removes the observer when the sheet is destroyed. Calling noOp on the
        // when result makes it an expression, so the compiler requires a branch for every event
        // subtype.
        action.observe(fragment, Observer { event ->
            when (event) {
                is NotificationCentreEvent.ShowNotificationList -> dismiss()
                is NotificationCentreEvent.ShowFriendsList -> showAppInbox()
                is NotificationCentreEvent.ShowNotificationCentre -> navigateBack()
                is NotificationCentreEvent.ShowAppInbox -> showWhatsNew()
                is NotificationCentreEvent.ShowFollowersList -> showCommunityNotifications()
                is NotificationCentreEvent.ShowNotificationItemComment -> showNewsFeedJournalComment(event.notificationId)
                is NotificationCentreEvent.ShowSupportNotification -> showNewsFeedJournalEntry(event.notificationId)
                is NotificationCentreEvent.ShowSupportersListNotification -> showNewsFeedSupporters(event.notificationId)
                is NotificationCentreEvent.ShowFollowerNotification -> showOthersNewsFeed(event.userId, event.userName)
                is NotificationCentreEvent.ShowInboxHome -> showRegisterSplash()
                is NotificationCentreEvent.ShowInboxSettings -> uploadAvoForAppInbox()
            }.noOp()
        })
    }

    /**
     * Returns from a message detail to the inbox list. The title reset on the activity-level sheet
     * tagged "CyteRenBottomSheet" runs first and whether or not the swap happens; it is skipped
     * only when that tag finds nothing or a fragment of another type.
     */
    private fun popAppInboxDetail() {
        val appInboxFragment = fragment.childFragmentManager.findFragmentByTag("TalvaNexFragment")
        val parent =
            fragment.childFragmentManager.findFragmentByTag("TalvaNexMessageDetailFragment")
        (fragment.activity?.supportFragmentManager?.findFragmentByTag("CyteRenBottomSheet") as? NotificationCentreBottomSheetFragment)?.onTitleChanged(
            ""
        )

        // If either fragment is missing, no transaction is made and the detail stays as it is.
        if (parent != null && appInboxFragment != null) {
            fragment.childFragmentManager.beginTransaction()?.setReorderingAllowed(true)
                ?.hide(parent)
                ?.show(appInboxFragment)
                ?.commit()
        }
    }

    private fun showAppInbox() {
        // Tracking runs in the sheet's lifecycle scope, so it is cancelled if the sheet is
        // destroyed first and skipped when the sheet has no activity. The screen switch below does
        // not wait for it.
        fragment.lifecycleScope.launch {
            fragment.activity?.applicationContext?.let {
                WidgetComponentProvider().getPreferencesStore(it).saveData().trackAppInbox()
            }
        }

        val appInboxFragment = fragment.childFragmentManager.findFragmentByTag("TalvaNexFragment")
        val parent =
            fragment.childFragmentManager.findFragmentByTag("WhatsNew")
        val combinedNotificationsFragment =
            fragment.childFragmentManager.findFragmentByTag("CombinedNotificationsFragment")
        val registerSplash =
            fragment.childFragmentManager.findFragmentByTag("RegisterSplash")

        // beginTransaction is chained with safe calls, so every later step also uses ?. and a null
        // would skip the switch without error. Allowing reordering lets the hides and the add or
        // show in this one commit be optimized together.
        val transaction = fragment.childFragmentManager.beginTransaction()?.setReorderingAllowed(true)
        // The inbox is created only on first show. After that the same tagged instance is reused,
        // so this router never adds a second "TalvaNexFragment".
        if (appInboxFragment == null) {
            // The registry supplies the screen's factory, and an empty Intent is passed, so the
            // new inbox gets no extras from this router.
            val screen =
                NavigatorRegistry.getInstance().getScreenInfo(GlobalNavigatorKey.TalvaNex)
            val intent = Intent()
            val innerFragment = screen.createFragmentFromIntent(intent, fragment.requireContext())
            // Inside these lambdas the parameter named fragment shadows the router's sheet and
            // refers to the sibling that was found. Hiding the three siblings leaves only the
            // inbox visible in the shared frame.
            parent?.let { fragment -> transaction?.hide(fragment) }
            combinedNotificationsFragment?.let { fragment ->
                transaction?.hide(
                    fragment
                )
            }
            registerSplash?.let { fragment -> transaction?.hide(fragment) }
            transaction?.add(
                AppIds.FOREGROUND_FRAME_LAYOUT_ID,
                innerFragment,
                "TalvaNexFragment"
            )?.commit()
        } else {
            parent?.let { fragment -> transaction?.hide(fragment) }
            combinedNotificationsFragment?.let { fragment -> transaction?.hide(fragment) }
            registerSplash?.let { fragment -> transaction?.hide(fragment) }
            transaction?.show(appInboxFragment)?.commit()
        }
    }

    /**
     * Follows the same create-once, hide-siblings, show pattern as showAppInbox for the combined
     * notifications screen, after launching its own page-view tracking call.
     */
    private fun showCommunityNotifications() {
        fragment.lifecycleScope.launch {
            fragment.activity?.applicationContext?.let {
                WidgetComponentProvider().getPreferencesStore(it).saveData()
                    .trackPageViewCommunityActivity()
            }
        }

        val combinedNotificationsFragment =
            fragment.childFragmentManager.findFragmentByTag("CombinedNotificationsFragment")
        val parent =
            fragment.childFragmentManager.findFragmentByTag("TalvaNexFragment")
        val subParent =
            fragment.childFragmentManager.findFragmentByTag("WhatsNew")
        val registerSplash =
            fragment.childFragmentManager.findFragmentByTag("RegisterSplash")

        val transaction = fragment.childFragmentManager.beginTransaction()?.setReorderingAllowed(true)
        // The first request builds the screen from the registry and adds it under its tag. Later
        // requests find that tag and only show it, so one instance keeps its state across
        // switches.
        if (combinedNotificationsFragment == null) {
            val screen =
                NavigatorRegistry.getInstance().getScreenInfo(GlobalNavigatorKey.CombinedNotificationsFragment)
            val intent = Intent()
            val innerFragment = screen.createFragmentFromIntent(intent, fragment.requireContext())

            subParent?.let { fragment -> transaction?.hide(fragment) }
            parent?.let { fragment -> transaction?.hide(fragment) }
            registerSplash?.let { fragment -> transaction?.hide(fragment) }
            transaction?.add(
                AppIds.FOREGROUND_FRAME_LAYOUT_ID,
                innerFragment,
                "CombinedNotificationsFragment"
            )?.commit()
        } else {
            subParent?.let { fragment -> transaction?.hide(fragment) }
            parent?.let { fragment -> transaction?.hide(fragment) }
            registerSplash?.let { fragment -> transaction?.hide(fragment) }
            transaction?.show(combinedNotificationsFragment)?.commit()
        }
    }

    /**
     * Opens another member's feed as an embedded page. A member id equal to Long.MIN_VALUE counts
     * as absent, and only then is the image name used, and only if it is non-empty. For example,
     * id 42 puts "42" as a string and ignores the name, while MIN_VALUE with an empty name puts
     * neither extra.
     */
    private fun showOthersNewsFeed(memberId: Long, memberImageName: String) {

        val intent = Intent()
            .putExtra("others_news_feed_functional_level", 3)
            .putExtra("is_from_modal", true)
        if (memberId != Long.MIN_VALUE) {
            intent.putExtra("others_news_feed_member_id", memberId.toString())
        } else if (!TextUtils.isEmpty(memberImageName)) {
            intent.putExtra("others_news_feed_member_image_name", memberImageName)
        }

        val transaction = fragment.childFragmentManager.beginTransaction()?.setReorderingAllowed(true)

        val othersScreen =
            NavigatorRegistry.getInstance()
                .getScreenInfo(GlobalNavigatorKey.NewsFeedEmbeddedPage)
        val othersFragment = othersScreen.createFragmentFromIntent(intent, fragment.requireContext())
        // Replace removes every fragment currently added to the frame, including the hidden tagged
        // screens. Adding the entry to the back stack under "NewsFeedEmbedded" lets a pop restore
        // them, and navigateBack looks for this exact entry name.
        transaction?.replace(
            AppIds.FOREGROUND_FRAME_LAYOUT_ID,
            othersFragment,
            "NewsFeedEmbedded"
        )
            ?.addToBackStack("NewsFeedEmbedded")
            ?.commit()
    }

    /**
     * Opens a journal entry as an embedded page with the comment anchor set to true. The id
     * travels as a string, so 7 becomes "7".
     */
    private fun showNewsFeedJournalComment(journalEntryId: Long) {
        val transaction = fragment.childFragmentManager.beginTransaction()?.setReorderingAllowed(true)
        val othersScreen =
            NavigatorRegistry.getInstance()
                .getScreenInfo(GlobalNavigatorKey.NewsFeedEmbeddedPage)
        val intent = Intent()
            .putExtra("others_news_feed_journal_entry", journalEntryId.toString())
            .putExtra("others_news_feed_functional_level", 3)
            .putExtra("others_news_feed_comment_anchor", true)
            .putExtra("is_from_modal", true)
        val othersFragment = othersScreen.createFragmentFromIntent(intent, fragment.requireContext())
        transaction?.replace(
            AppIds.FOREGROUND_FRAME_LAYOUT_ID,
            othersFragment,
            "NewsFeedEmbedded"
        )
            ?.addToBackStack("NewsFeedEmbedded")
            ?.commit()
    }

    /**
     * Shows the register splash with the create-once pattern; unlike the other switchers, it makes
     * no tracking call.
     */
    private fun showRegisterSplash() {
        val registerSplash =
            fragment.childFragmentManager.findFragmentByTag("RegisterSplash")
        val parent =
            fragment.childFragmentManager.findFragmentByTag("TalvaNexFragment")
        val parentAppInbox =
            fragment.childFragmentManager.findFragmentByTag("WhatsNew")
        val transaction = fragment.childFragmentManager.beginTransaction()?.setReorderingAllowed(true)
        // This handler treats only "WhatsNew" and "TalvaNexFragment" as siblings.
        if (registerSplash == null) {
            val screen =
                NavigatorRegistry.getInstance().getScreenInfo(GlobalNavigatorKey.NewRegisterSplash)
            val intent = Intent()
            val innerFragment = screen.createFragmentFromIntent(intent, fragment.requireContext())

            parentAppInbox?.let { fragment -> transaction?.hide(fragment) }
            parent?.let { fragment -> transaction?.hide(fragment) }
            transaction?.add(
                AppIds.FOREGROUND_FRAME_LAYOUT_ID,
                innerFragment,
                "RegisterSplash"
            )?.commit()
        } else {
            parentAppInbox?.let { fragment -> transaction?.hide(fragment) }
            parent?.let { fragment -> transaction?.hide(fragment) }
            transaction?.show(registerSplash)?.commit()
        }
    }

    /**
     * Opens the same embedded journal page as showNewsFeedJournalComment, except that the comment
     * anchor is false, and it also pushes a "NewsFeedEmbedded" back stack entry.
     */
    private fun showNewsFeedJournalEntry(journalEntryId: Long) {
        val intent = Intent()
            .putExtra("others_news_feed_journal_entry", journalEntryId.toString())
            .putExtra("others_news_feed_functional_level", 3)
            .putExtra("others_news_feed_comment_anchor", false)
            .putExtra("is_from_modal", true)
        val transaction = fragment.childFragmentManager.beginTransaction()?.setReorderingAllowed(true)

        val othersScreen =
            NavigatorRegistry.getInstance()
                .getScreenInfo(GlobalNavigatorKey.NewsFeedEmbeddedPage)
        val othersFragment = othersScreen.createFragmentFromIntent(intent, fragment.requireContext())
        transaction?.replace(
            AppIds.FOREGROUND_FRAME_LAYOUT_ID,
            othersFragment,
            "NewsFeedEmbedded"
        )
            ?.addToBackStack("NewsFeedEmbedded")
            ?.commit()
    }

    /**
     * Opens an embedded journal page with a supporter-list extra; like the other embedded pages,
     * it replaces the frame and is pushed on the back stack.
     */
    private fun showNewsFeedSupporters(journalEntryId: Long) {
        val intent = Intent()
            .putExtra("others_news_feed_journal_entry", journalEntryId.toString())
            .putExtra("others_news_feed_supporter_list", "5")
            .putExtra("others_news_feed_functional_level", 3)
            .putExtra("is_from_modal", true)

        val transaction = fragment.childFragmentManager.beginTransaction()?.setReorderingAllowed(true)
        val QGLScreen =
            NavigatorRegistry.getInstance()
                .getScreenInfo(GlobalNavigatorKey.NewsFeedEmbeddedPage)
        val innerFragment = QGLScreen.createFragmentFromIntent(intent, fragment.requireContext())
        transaction?.replace(
            AppIds.FOREGROUND_FRAME_LAYOUT_ID,
            innerFragment,
            "NewsFeedEmbedded"
        )
            ?.addToBackStack("NewsFeedEmbedded")
            ?.commit()
    }

    /**
     * Records the same tracking call that showAppInbox makes, without changing any fragment.
     */
    private fun uploadAvoForAppInbox() {
        fragment.lifecycleScope.launch {
            fragment.activity?.applicationContext?.let {
                WidgetComponentProvider().getPreferencesStore(it).saveData().trackAppInbox()
            }
        }
    }

    /**
     * Closes the whole bottom sheet, not just a child screen.
     */
    fun dismiss() {
        fragment.dismiss()
    }

    /**
     * Handles back in priority order. A visible message detail returns to the inbox; otherwise a
     * non-empty back stack is handled through its top entry; otherwise the sheet is dismissed.
     */
    fun navigateBack() {

        val appInboxMessageDetailFragment =
            fragment.childFragmentManager.findFragmentByTag("TalvaNexMessageDetailFragment")
        // A detail fragment that exists but is hidden does not count, so back then falls through
        // to the back stack check.
        if (appInboxMessageDetailFragment != null && appInboxMessageDetailFragment.isVisible) {
            popAppInboxDetail()
            return
        } else {

            val backStackEntryCount: Int = fragment.childFragmentManager.backStackEntryCount

            if (backStackEntryCount > 0) {
                // The embedded news feed page on top of the back stack goes back in its web view
                // while that has pages to go back to; otherwise it is popped.
                val stackEntry =
                    fragment.childFragmentManager.getBackStackEntryAt(backStackEntryCount - 1)
                // Only an entry named "NewsFeedEmbedded" is acted on, so any other top entry makes
                // this back press do nothing. With two entries, for example, the top one is read
                // at index 1.
                if (stackEntry.name == "NewsFeedEmbedded") {
                    val embeddedFragment = fragment.childFragmentManager.findFragmentByTag(stackEntry.name)
                    // If the fragment's view or its webView cannot be found, goBack is not called
                    // and nothing is popped.
                    if (embeddedFragment is FeatureFlagged && (embeddedFragment as FeatureFlagged).isFeatureEnabled()) {
                        embeddedFragment.view?.findViewById<WebView>(AppIds.webView)?.goBack()
                    } else {
                        fragment.childFragmentManager.popBackStack()
                    }
                }
            } else {
                // Reached only when the count is not positive, and a back stack count cannot be
                // negative, so an empty stack dismisses the sheet.
                if (backStackEntryCount == 0) {
                    dismiss()
                } else {
                    fragment.childFragmentManager.popBackStack()
                }
            }
        }
    }


    /**
     * Records the what's-new page view, then creates or shows the "WhatsNew" tagged fragment while
     * hiding the inbox, combined notifications and register splash.
     */
    fun showWhatsNew() {
        fragment.lifecycleScope.launch {
            fragment.activity?.applicationContext?.let {
                WidgetComponentProvider().getPreferencesStore(it).saveData()
                    .trackPageViewWhatsNew()
            }
        }

        val combinedNotificationsFragment =
            fragment.childFragmentManager.findFragmentByTag("CombinedNotificationsFragment")
        val parent =
            fragment.childFragmentManager.findFragmentByTag("WhatsNew")
        val subParent =
            fragment.childFragmentManager.findFragmentByTag("TalvaNexFragment")

        val registerSplash =
            fragment.childFragmentManager.findFragmentByTag("RegisterSplash")

        val transaction = fragment.childFragmentManager.beginTransaction()?.setReorderingAllowed(true)
        // The first call builds the screen from the registry with an empty intent; later calls
        // reuse the tagged instance and keep its state.
        if (parent == null) {
            val screen =
                NavigatorRegistry.getInstance().getScreenInfo(GlobalNavigatorKey.NotificationNewFeaturesFragment)
            val intent = Intent()
            val innerFragment = screen.createFragmentFromIntent(intent, fragment.requireContext())
            subParent?.let { fragment -> transaction?.hide(fragment) }
            combinedNotificationsFragment?.let { fragment -> transaction?.hide(fragment) }
            registerSplash?.let { fragment -> transaction?.hide(fragment) }
            transaction?.add(
                AppIds.FOREGROUND_FRAME_LAYOUT_ID,
                innerFragment,
                "WhatsNew"
            )?.commit()
        } else {
            subParent?.let { fragment -> transaction?.hide(fragment) }
            combinedNotificationsFragment?.let { fragment -> transaction?.hide(fragment) }
            registerSplash?.let { fragment -> transaction?.hide(fragment) }
            transaction?.show(parent)?.commit()
        }
    }


}
