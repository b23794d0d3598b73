package com.selrobex.android.cores.core_common_components

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.selrobex.android.CounterApplication
import com.selrobex.android.R
import com.selrobex.android.util.AvoBridge
import com.selrobex.android.util.BroadcastSupport

/**
 * The screens' common top bar: the profile avatar, the section label, a call-to-action and the
 * notifications (NotificationCentre) button, which shows whether unread community notifications or inbox
 * messages are waiting.
 */
class CommonHeaderView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private val avatar: ImageView
    private val sectionLabel: TextView
    private val cta: TextView
    private val notificationsGroup: View
    private val noUnreadNotifications: View
    private val hasUnreadNotifications: View

    private var unreadCount = 0
    private var notificationsShown = true

    /** The notifications changed (loaded from the server, or one read): the badge follows while the header shows (and reads them as it comes up). */
    private val notificationsChanged = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) = refreshNotifications()
    }

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        LayoutInflater.from(context).inflate(R.layout.common_header_view, this, true)
        avatar = findViewById(R.id.commonHeaderAvatar)
        sectionLabel = findViewById(R.id.commonHeaderSectionLabel)
        cta = findViewById(R.id.commonHeaderCta)
        notificationsGroup = findViewById(R.id.commonHeaderNotificationsGroup)
        noUnreadNotifications = findViewById(R.id.commonHeaderNoUnreadNotifications)
        hasUnreadNotifications = findViewById(R.id.commonHeaderHasUnreadNotifications)
    }

    fun setAvatarClickListener(onClick: () -> Unit) {
        avatar.setOnClickListener { onClick() }
    }

    fun setNotificationCentreClickListener(onClick: () -> Unit) {
        notificationsGroup.setOnClickListener { onClick() }
    }

    fun setCtaClickListener(onClick: () -> Unit) {
        cta.setOnClickListener { onClick() }
        cta.visibility = View.VISIBLE
    }

    fun setLabelClickListener(onClick: () -> Unit) {
        sectionLabel.setOnClickListener { onClick() }
    }

    fun setCtaLabel(label: String?) {
        cta.text = label.orEmpty()
    }

    fun setSectionLabel(label: String?) {
        sectionLabel.text = label.orEmpty()
    }

    fun showReportsHeader() {
        setReportsSaveGoalsMode(false)
        cta.visibility = View.VISIBLE
    }

    fun showDefaultHeader() {
        setReportsSaveGoalsMode(false)
        cta.visibility = if (cta.text.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    /** In save-goals mode the avatar and the call-to-action give way to the goals page's own bar. */
    fun setReportsSaveGoalsMode(enabled: Boolean) {
        val visibility = if (enabled) View.GONE else View.VISIBLE
        avatar.visibility = visibility
        cta.visibility = visibility
    }

    fun setUnreadNotificationsGroupVisibility(visible: Boolean) {
        notificationsShown = visible
        notificationsGroup.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /** Shown only while there is nothing unread. */
    fun setNoUnreadNotificationsVisibility(visible: Boolean) {
        noUnreadNotifications.visibility = if (visible && unreadCount == 0) View.VISIBLE else View.GONE
    }

    /** Shown only while messages are unread. */
    fun setHasUnreadNotificationsVisibility(visible: Boolean) {
        hasUnreadNotifications.visibility = if (visible && unreadCount > 0) View.VISIBLE else View.GONE
    }

    /** Reads the unread community notification and inbox counts again and updates the badge. */
    fun refreshNotifications() {
        val application = context.applicationContext as Application
        unreadCount = AvoBridge(application).getUnreadCount() + (application as CounterApplication).iterableHelper.inboxMsgHelper.getUnreadCount()
        post {
            setNoUnreadNotificationsVisibility(notificationsShown)
            setHasUnreadNotificationsVisibility(notificationsShown)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        BroadcastSupport.registerReceiver(context, notificationsChanged, BroadcastSupport.getNotificationsChangedAction())
        refreshNotifications()
    }

    override fun onDetachedFromWindow() {
        BroadcastSupport.unregisterReceiver(context, notificationsChanged)
        super.onDetachedFromWindow()
    }

    /** Back to the default header: out of save-goals mode, notifications shown and refreshed. */
    fun reset() {
        showDefaultHeader()
        setUnreadNotificationsGroupVisibility(true)
        refreshNotifications()
    }

    companion object {
        /** Broadcast when the notifications badge should be refreshed. */
        const val refreshBadgeAction = "com.selrobex.android.cores.core_common_components.REFRESH_BADGE"

        /** Broadcast when the inbox's messages changed. */
        const val inboxChangedAction = "com.selrobex.android.cores.core_common_components.INBOX_CHANGED"
    }
}
