/*
 * Lists new-comment notification events. It sets its query key on first creation and wraps each
 * event in a CommentListItem built with the current credentials. It also supplies the empty-view
 * icon, subtitle, title, log tag and the event repository from DataServices.
 */
package com.selrobex.android.ui.fragments

import android.content.Context
import android.os.Bundle
import com.selrobex.android.R
import com.selrobex.android.domain.Credentials
import com.selrobex.android.domain.DataServices
import com.selrobex.android.domain.EventRepository
import com.selrobex.android.domain.NewCommentEvent
import com.selrobex.android.domain.NotificationEvent
import com.selrobex.android.ui.ClickHandler
import com.selrobex.android.ui.CommentListItem
import com.selrobex.android.ui.DateHeader
import com.selrobex.android.ui.ScreenInfo

class NotificationNewCommentsFragment : BaseNotificationFragment(ScreenInfo.notificationNewFollowersScreen) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Left unchanged on restore.
        if (savedInstanceState == null) {
            queryKey = COMMENTS_KEY
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * The event must be a NewCommentEvent and the credentials non-null, or the casts throw;
     * credentials are fetched again for every event.
     */
    override fun addEventItem(
        header: DateHeader,
        localItems: ArrayList<j.a.b.g.a<*>>,
        eachEvent: NotificationEvent,
        clickHandler: ClickHandler
    ) {
        val ctx = context as Context
        val creds = Credentials.getCredentials(ctx)
        localItems.add(
            CommentListItem(
                eachEvent as NewCommentEvent,
                header,
                clickHandler,
                creds as Credentials
            )
        )
    }

    override fun getEmptyViewIconRes(): Int = R.drawable.hero_image_comments

    override fun getEmptyViewSubTitle(): String = getString(R.string.notifications_see_comments)

    override fun getLogTag(): String = "NotificationNewCommentsFragment"

    override fun createNotificationList(context: Context): EventRepository = DataServices.get(context).eventRepository

    override val title: String
        get() = getString(R.string.notifications_comments)

    companion object {
        private val COMMENTS_KEY = "notifications_comments"
    }
}
